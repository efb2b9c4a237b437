// Part of the API server stand-in (ApiServer): one endpoint. It computes the answer from the
// request and the state; answer(...) builds the app's envelope {"status","message","data":[...]},
// listAnswer(...) the one of a list ("Success." or, when empty, "0" + "No Data Found.").
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public interface Handler {

    JsonElement handle(Request request, State state) throws Exception;

    static JsonObject answer(String status, String message, JsonArray data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("message", message);
        envelope.add("data", data == null ? new JsonArray() : data);
        return envelope;
    }

    static JsonObject listAnswer(JsonArray items) {
        return items.isEmpty() ? answer("0", "No Data Found.", null) : answer("1", "Success.", items);
    }

    /** True when, for each field given in the request, the row holds the same value. */
    static boolean matches(JsonObject row, Request request, String... fields) {
        for (String field : fields) {
            String wanted = request.given(field);
            if (!wanted.isEmpty() && !wanted.equalsIgnoreCase(State.str(row, field))) return false;
        }
        return true;
    }

    /** A number for the app's Long fields; JSON null when the text is not one. */
    static JsonElement num(String text) {
        return text.matches("\\d+") ? new JsonPrimitive(Long.parseLong(text)) : JsonNull.INSTANCE;
    }

    /**
     * Copies the fields the request sends onto the row (text "null" becomes ""). A "...ByType"
     * field sent empty keeps its value (the edit forms send "" for the type they don't set).
     */
    static void copy(Request request, JsonObject row, String... fields) {
        for (String field : fields) {
            String value = request.given(field);
            if (request.params.containsKey(field) && !(field.endsWith("ByType") && value.isEmpty())) {
                row.addProperty(field, value);
            }
        }
    }

    /** Removes the first item whose field holds value; true when one was removed. */
    static boolean remove(JsonArray items, String field, String value) {
        for (int i = 0; i < items.size(); i++) {
            if (State.str(items.get(i).getAsJsonObject(), field).equals(value)) {
                items.remove(i);
                return true;
            }
        }
        return false;
    }

    static JsonArray list(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) array.add(item);
        return array;
    }
}
