/*
 * Binds TypedBase to Object by passing Object.class to its constructor.
 */
package app.defaults;

import app.base.TypedBase;

public class DefaultObjectTag extends TypedBase<Object> {
    public DefaultObjectTag() {
        super(Object.class);
    }
}
