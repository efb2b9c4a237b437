// Stand-in for the listener type that HttpCodec.setListener takes; no registry serves it.
package app.http;

public interface CodecListener {
}
