// Part of the API server stand-in (ApiServer): the in-memory data, loaded from seed.json (on the
// class path as server/seed.json). Each top-level array of the seed is a table of JSON objects
// whose keys are the ones the app's models read. Text values "@today", "@today-1", "@today+2",
// optionally followed by more text (e.g. "@today 08:10"), become that day in the app's format
// dd-MM-yyyy when the state loads, so the seeded bookings are always today's.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class State {

    /** The app's date and date-time formats. */
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    public static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm[:ss]");
    private static final Pattern TODAY = Pattern.compile("@today([+-]\\d+)?(.*)", Pattern.DOTALL);

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    public final Random random = new Random();
    private long lastId = 1000;

    static State load() throws IOException {
        State state = new State();
        try (InputStream in = State.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) throw new IOException("server/seed.json is not on the class path");
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonArray()) continue;
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        state.table(e.getKey()).add(resolve(row).getAsJsonObject());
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

    /** A fresh id for a new row (seed ids stay below 1000). */
    public long newId() {
        return ++lastId;
    }

    /** Now in the app's format dd-MM-yyyy HH:mm:ss. */
    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss"));
    }

    /** A dd-MM-yyyy date; null when empty. */
    public static LocalDate day(String text) {
        return text.isEmpty() ? null : LocalDate.parse(text, DAY);
    }

    /** A dd-MM-yyyy HH:mm or dd-MM-yyyy HH:mm:ss date-time; null when empty. */
    public static LocalDateTime dayTime(String text) {
        return text.isEmpty() ? null : LocalDateTime.parse(text, DAY_TIME);
    }

    private static JsonElement resolve(JsonElement value) {
        if (value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, resolve(array.get(i)));
        } else if (value.isJsonObject()) {
            value.getAsJsonObject().entrySet().forEach(e -> e.setValue(resolve(e.getValue())));
        } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            Matcher m = TODAY.matcher(value.getAsString());
            if (m.matches()) {
                int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
                return new JsonPrimitive(LocalDate.now().plusDays(days).format(DAY) + m.group(2));
            }
        }
        return value;
    }
}
