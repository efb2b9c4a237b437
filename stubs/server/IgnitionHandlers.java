// Part of the API server stand-in (ApiServer): the ignition-status service behind tertiaryUrl
// (route key "ignition"). JSON body {ignitionStatus "on"/"off", dateTime "yyyy-MM-dd HH:mm:ss",
// deviceName = the vehicle's VehicleNo, toleranceTime minutes}. Table ignitionEvents holds
// {deviceName, ignitionStatus, time "dd-MM-yyyy HH:mm:ss"}. The answer is a JSON array: the last
// such event within toleranceTime of dateTime -> [{"msg":"success","time":"yyyy-MM-dd HH:mm:ss"}],
// none -> [{"msg":"..."}].
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class IgnitionHandlers {

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(ApiServer server) {
        server.route("ignition", IgnitionHandlers::lastEvent);
    }

    static JsonElement lastEvent(Request request, State state) {
        LocalDateTime at = LocalDateTime.parse(request.given("dateTime"), ISO);
        String tolerance = request.given("toleranceTime").isEmpty() ? "0" : request.given("toleranceTime");
        LocalDateTime found = null;
        for (JsonObject event : state.table("ignitionEvents")) {
            LocalDateTime time = State.dayTime(State.str(event, "time"));
            if (State.str(event, "deviceName").equals(request.given("deviceName"))
                    && State.str(event, "ignitionStatus").equalsIgnoreCase(request.given("ignitionStatus"))
                    && Math.abs(Duration.between(at, time).getSeconds()) <= Long.parseLong(tolerance) * 60
                    && (found == null || time.isAfter(found))) {
                found = time;
            }
        }
        JsonObject answer = new JsonObject();
        if (found == null) {
            answer.addProperty("msg", "No ignition " + request.given("ignitionStatus") + " of " + request.given("deviceName")
                    + " within " + tolerance + " minutes of " + request.given("dateTime") + ".");
        } else {
            answer.addProperty("msg", "success");
            answer.addProperty("time", found.format(ISO));
        }
        return Handler.list(answer);
    }
}
