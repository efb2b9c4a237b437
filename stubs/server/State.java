// Part of the API server stand-in (ApiServer): the in-memory data, loaded from seed.json (on the
// class path as server/seed.json). Each top-level array of the seed is a table of JSON objects
// whose keys are the ones the app's models read.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class State {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    public final Random random = new Random();

    static State load() throws IOException {
        State state = new State();
        try (InputStream in = State.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) throw new IOException("server/seed.json is not on the class path");
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonArray()) continue;
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        state.table(e.getKey()).add(row.getAsJsonObject());
                    }
                }
            }
        }
        return state;
    }

    /** The rows of a table (created empty when unknown). */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field equals value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (str(row, field).equals(value)) return row;
        }
        return null;
    }

    /** A field as text, "" when missing or null. */
    public static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
