/*
 * Declares OkHttp exchange steps: writing and sending a Request, merging two Responses, opening a
 * body as a BodyStream, and cancelling.
 */
package app.http;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface HttpCodec {
    void writeRequest(Request req) throws IOException;
    Response sendRequest(Request req) throws IOException;
    void mergeResponses(Response resInfo, Response network);
    BodyStream openBody(Response res) throws IOException;
    void cancel();
    void setListener(CodecListener listener);
}
