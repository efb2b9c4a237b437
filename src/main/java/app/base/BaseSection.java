/*
 * Abstract Section subclass that passes its display mode up to Section and keeps a SectionHandler
 * field for subclasses to use.
 */
package app.base;

import section.Section;
import section.SectionHandler;

public abstract class BaseSection extends Section {

    protected SectionHandler handler;

    protected BaseSection(int displayMode) {
        super(displayMode);
    }
}
