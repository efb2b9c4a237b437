// Stand-in for the section handler type that BaseSection holds; no registry serves it.
package section;

public interface SectionHandler {
}
