// Stand-in for the serializer-factory base that SerializerMap extends (Jackson's own base has
// abstract methods this copy does not implement). It holds no members: nothing calls any.
package app.serial;

public abstract class SerializerFactory {
}
