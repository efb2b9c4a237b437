/*
 * Exposes a body as a closable Okio Source.
 */
package app.http;

import okio.Source;

import java.io.IOException;

public interface BodyStream {

    Source getSource() throws IOException;

    void close();
}
