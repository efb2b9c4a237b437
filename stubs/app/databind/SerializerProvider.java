// Stand-in for the serializer-provider base that SerializerBase extends (Jackson's own base has
// abstract methods this copy does not implement). It holds no members: nothing calls any.
package app.databind;

public abstract class SerializerProvider {

    protected SerializerProvider() {
    }
}
