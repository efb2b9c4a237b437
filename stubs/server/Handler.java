// Part of the API server stand-in (ApiServer): one endpoint. It computes the answer from the
// request and the state; answer(...) builds the app's envelope {"status","message","data":[...]}.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public interface Handler {

    JsonElement handle(Request request, State state) throws Exception;

    static JsonObject answer(String status, String message, JsonArray data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("message", message);
        envelope.add("data", data == null ? new JsonArray() : data);
        return envelope;
    }

    static JsonArray list(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) array.add(item);
        return array;
    }
}
