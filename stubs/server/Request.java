// Part of the API server stand-in (ApiServer): one received request, parsed. params holds the
// query string, form fields, multipart text parts and the top-level fields of a JSON body; files
// maps each multipart file field to the stored names (served under ApiServer.secondaryUrl()).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {

    public final String key;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, List<String>> files = new LinkedHashMap<>();
    /** The JSON body, or null. */
    public JsonElement json;

    private Request(String key) {
        this.key = key;
    }

    /** A parameter's value, "" when absent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** A parameter's value, "" when absent or the text "null" (offline rows send it). */
    public String given(String name) {
        String value = param(name);
        return value.equals("null") ? "" : value;
    }

    public List<String> files(String field) {
        return files.getOrDefault(field, new ArrayList<>());
    }

    static Request read(HttpExchange ex, String key, ApiServer server) throws IOException {
        Request r = new Request(key);
        r.form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            r.multipart(body, attribute(type, "boundary"), server);
        } else if (type.startsWith("application/json")) {
            r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (r.json.isJsonObject()) {
                r.json.getAsJsonObject().entrySet().forEach(e -> r.params.put(e.getKey(),
                        e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            }
        } else {
            r.form(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private void form(String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String boundary, ApiServer server) throws IOException {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // a leading CRLF lets the first delimiter match like the others
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int next = indexOf(data, delimiter, start);
            int headEnd = indexOf(data, blank, start);
            if (next < 0 || headEnd < 0) break;
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headEnd + blank.length, next);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName == null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(server.store(fileName, content));
            }
            at = next;
        }
    }

    private static String attribute(String header, String name) {
        Matcher m = Pattern.compile("[;\\s]" + name + "=(\"([^\"]*)\"|[^;\\s]+)").matcher(header);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
