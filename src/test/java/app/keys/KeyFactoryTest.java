/*
 * Tests the request builders of KeyFactory against an in-process HttpServer on a loopback port.
 * Each test builds a request and sends it with getAsJsonObject or getAsJsonArray. The listener
 * stores whatever arrives, a JSON answer or an ApiError, in an AtomicReference, and await runs the
 * Robolectric main looper until that reference is filled. The /echo context returns the method,
 * raw query, Content-Type and body it received, so the assertions check what the client really
 * sent. /list and /fail give a fixed array and a 500. startServer and stopServer run around each
 * test, so every test gets a new server.
 */
package app.keys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.callback.JsonArrayListener;
import app.callback.JsonObjectListener;
import app.error.ApiError;
import app.priority.RequestPriority;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP client the screens use, against a loopback server that echoes what it received. */
@RunWith(RobolectricTestRunner.class)
public class KeyFactoryTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 takes the default; base is
        // built from the bound port only after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            JSONObject answer = new JSONObject();
            try {
                answer.put("method", exchange.getRequestMethod());
                // getRawQuery is null when the URL has no query; String.valueOf stores the text
                // "null" instead, because putting a null value would remove the key.
                answer.put("query", String.valueOf(exchange.getRequestURI().getRawQuery()));
                answer.put("type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
                answer.put("body", new String(body, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The handler may only throw IOException, so the checked JSONException is wrapped.
                throw new RuntimeException(e);
            }
            send(exchange, 200, answer.toString());
        });
        // A fixed two-element array; getDeliversJsonArray reads id 2 from its second element.
        server.createContext("/list", exchange -> send(exchange, 200, "[{\"id\":1},{\"id\":2}]"));
        // Status 500 with a JSON message; errorStatusReachesOnError expects both "500" and "boom"
        // in the ApiError text.
        server.createContext("/fail", exchange -> send(exchange, 500, "{\"message\":\"boom\"}"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Delay 0 stops at once instead of waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void postSendsFormFieldsAndQuery() throws Exception {
        JSONObject answer = awaitObject(KeyFactory.createPostRequest(base + "/echo")
                .addBodyParameter("MobileNo", "9876543210")
                .addBodyParameter("UserID", null)
                .addQueryParameter("BookingID", "7")
                .setTag("test").setPriority(RequestPriority.IMMEDIATE).build());
        assertEquals("POST", answer.getString("method"));
        // Only addQueryParameter values are expected in the URL; body parameters go into the form
        // body.
        assertEquals("BookingID=7", answer.getString("query"));
        assertTrue(answer.getString("type").startsWith("application/x-www-form-urlencoded"));
        // The null UserID is expected to go out as an empty value, with the fields in the order
        // they were added and joined by &.
        assertEquals("MobileNo=9876543210&UserID=", answer.getString("body"));
    }

    @Test
    public void multipartSendsFieldsAndFiles() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        // "JPEGDATA" is a marker whose occurrences are counted in the multipart body.
        Files.write(photo.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        JSONObject answer = awaitObject(KeyFactory.createMultipartRequest(base + "/echo")
                .addMultipartParameter("BookingID", "12")
                .addMultipartFile("Signature", photo)
                .addMultipartFileList("TaskImages", Arrays.asList(photo, photo))
                .setPriority(RequestPriority.IMMEDIATE).build());
        assertTrue(answer.getString("type").startsWith("multipart/form-data"));
        String body = answer.getString("body");
        assertTrue(body.contains("name=\"BookingID\"") && body.contains("12"));
        assertTrue(body.contains("name=\"Signature\"; filename=\"" + photo.getName() + "\""));
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one equals
        // the occurrence count even when the marker ends the body: 1 Signature + 2 TaskImages = 3.
        assertEquals(3, body.split("JPEGDATA", -1).length - 1);
        // The file list gives one part per file, duplicates included, so the same file twice gives
        // two TaskImages parts.
        assertEquals(2, body.split("name=\"TaskImages\"", -1).length - 1);
    }

    @Test
    public void getDeliversJsonArray() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        KeyFactory.createGetRequest(base + "/list").build().getAsJsonArray(new JsonArrayListener() {
            @Override
            public void onResponse(JSONArray response) {
                result.set(response);
            }

            @Override
            public void onError(ApiError error) {
                result.set(error);
            }
        });
        // The cast throws if onError stored an ApiError instead.
        JSONArray list = (JSONArray) await(result);
        assertEquals(2, list.length());
        assertEquals(2, list.getJSONObject(1).getInt("id"));
    }

    @Test
    public void errorStatusReachesOnError() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        KeyFactory.createPostRequest(base + "/fail").addBodyParameter("a", "b").build()
                .getAsJsonObject(listener(result));
        Object answer = await(result);
        assertTrue(answer instanceof ApiError);
        assertTrue(answer.toString().contains("500") && answer.toString().contains("boom"));
    }

    private static JsonObjectListener listener(AtomicReference<Object> result) {
        return new JsonObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                result.set(response);
            }

            @Override
            public void onError(ApiError error) {
                result.set(error);
            }
        };
    }

    private static JSONObject awaitObject(app.store.KeyTypes.ApiRequest request) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        request.getAsJsonObject(listener(result));
        Object answer = await(result);
        // The message shows the ApiError text when an error came back instead of an object.
        assertTrue(String.valueOf(answer), answer instanceof JSONObject);
        return (JSONObject) answer;
    }

    /** Answers arrive on the main looper: run it until the listener has been called. */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        // This is a 10-second deadline; the 10 ms sleep gives the client's background thread time
        // between looper runs.
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // idle runs the main-looper tasks already posted, which is where the listener calls
            // are delivered.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // This fails when neither callback ran before the deadline.
        assertNotNull("no answer", result.get());
        return result.get();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, String text)
            throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Headers with the exact length must go out before the body; closing the stream completes
        // the exchange.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
