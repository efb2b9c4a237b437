// Stand-in for the list-section base that BaseSection extends; no registry serves it.
package section;

public abstract class Section {

    protected final int displayMode;

    protected Section(int displayMode) {
        this.displayMode = displayMode;
    }
}
