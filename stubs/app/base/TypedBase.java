// Stand-in for the typed base that the app/defaults classes extend (Jackson's StdSerializer has
// abstract methods those classes do not implement).
package app.base;

public abstract class TypedBase<T> {

    protected final Class<T> handledType;

    protected TypedBase(Class<T> handledType) {
        this.handledType = handledType;
    }
}
