/*
 * Binds TypedBase to Object through Object.class; the tag goes nowhere.
 */
package app.defaults;

import app.base.TypedBase;

public class StringTaggedObject extends TypedBase<Object> {
    public StringTaggedObject(String tag) {
        super(Object.class);
    }
}
