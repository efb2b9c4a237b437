// Part of the API server stand-in (ApiServer): the Booking area. Table bookings holds rows with the
// keys of api.model.BookingTask, each with its task details under "BookingTaskDetail" (keys of
// api.model.BookingTaskDetail, with the check list "BookingTaskCheckListDetail" and the images
// "BookingTaskImageDetail"). Seed rows give only their own values; the one row of the tables
// bookingDefaults / taskDetailDefaults fills every other key. Status goes Assigned -> Started
// (setStartBooking) -> Finished (setFinishBooking).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

final class BookingHandlers {

    static final String[] START_FIELDS = {"VehicleLeaveParkingTime", "VehicleReachedLocationTime",
            "VehicleLeaveParkingOdometer", "VehicleReachedLocationOdometer", "JettingStartMeterReading",
            "SuctionPumpStartMeterReading", "BookingStartLatitude", "BookingStartLongitude", "BookingStartAddress",
            "BookingStartDataEntryByType", "BookingStartDataUpdateByType"};
    static final String[] FINISH_FIELDS = {"VehicleReturnLocationTime", "VehicleReturnLocationOdometer",
            "VehicleReachedParkingTime", "VehicleReachedParkingOdometer", "JettingFinishMeterReading",
            "SuctionPumpFinishMeterReading", "TotalNoOfDranageLine", "DrainageLine150to300mmDiaMeter",
            "DrainageLine301to600mmDiaMeter", "DrainageLine601to900mmDiaMeter", "DrainageLine901to1200mmDiaMeter",
            "JettingSystem", "SuctionSystem", "SuctionHose5Diameter3MeterLong", "JettingHose32Diameter120MeterLong",
            "JettingNozzleDeChockingNozzle", "DeSiltingNozzleFlatNozzle", "BalanceNozzleBombNozzle",
            "BookingFinishLatitude", "BookingFinishLongitude", "BookingFinishAddress", "Shift",
            "TotalJettingUsageTime", "TotalSuctionPumpUsageTime", "NoOfCleanMachineHole", "BookingFinishRemarks",
            "LunchStartTime", "LunchEndTime", "LunchStartDateTime", "LunchEndDateTime",
            "BookingEndDataEntryByType", "BookingEndDataUpdateByType"};
    /** Old-task answer: the keys of api.model.OldTaskItem. */
    static final String[] OLD_TASK_FIELDS = {"VehicleReachedParkingOdometer", "VehicleReachedParkingTime"};

    static void register(ApiServer server) {
        State state = server.state();
        for (JsonObject booking : state.table("bookings")) {
            fill(booking, state.table("bookingDefaults").get(0));
            for (JsonElement detail : booking.getAsJsonArray("BookingTaskDetail")) {
                fill(detail.getAsJsonObject(), state.table("taskDetailDefaults").get(0));
            }
        }
        server.route("Booking/getVehicleBookingForApp", BookingHandlers::bookings);
        server.route("Booking/getVehicleOldTaskData", BookingHandlers::oldTask);
        server.route("Booking/setStartBooking", BookingHandlers::start);
        server.route("Booking/setFinishBooking", BookingHandlers::finish);
        server.route("Booking/removeBookingImageDetail", BookingHandlers::removeImage);
    }

    private static void fill(JsonObject row, JsonObject defaults) {
        defaults.entrySet().forEach(e -> {
            if (!row.has(e.getKey())) row.add(e.getKey(), e.getValue().deepCopy());
        });
    }

    /** Bookings by the request's filters, date range (StartDate..EndDate) and screen (status). */
    static JsonElement bookings(Request request, State state) {
        LocalDate from = State.day(request.given("StartDate"));
        LocalDate to = State.day(request.given("EndDate"));
        List<String> statuses = switch (request.given("ScreenName")) {
            case "Start" -> List.of("Assigned", "Started");
            case "Finish" -> List.of("Started", "Finished");
            default -> List.of("Assigned", "Started", "Finished");
        };
        JsonArray items = new JsonArray();
        for (JsonObject booking : state.table("bookings")) {
            LocalDate date = State.day(State.str(booking, "BookingDate"));
            if (Handler.matches(booking, request, "BookingID", "BookingNo", "VehicleUserID", "CompanyID", "ClientID",
                    "BookingTypeID", "ZoneID", "DistrictID", "MuncipalityID", "WardID", "Priority", "BookingStatus")
                    && statuses.contains(State.str(booking, "BookingStatus"))
                    && (from == null || !date.isBefore(from)) && (to == null || !date.isAfter(to))) {
                items.add(booking.deepCopy());
            }
        }
        return Handler.listAnswer(items);
    }

    /**
     * The same vehicle's last Finished booking before this one (before its start, or before the end
     * of BookingDate when not started): the odometer and time at which it reached parking.
     */
    static JsonElement oldTask(Request request, State state) {
        JsonObject booking = state.find("bookings", "BookingID", request.given("BookingID"));
        if (booking == null) return Handler.answer("0", "No Data Found.", null);
        JsonObject detail = detail(booking, request.given("BookingTaskDetailID"));
        LocalDateTime before = State.dayTime(State.str(detail, "VehicleLeaveParkingTime"));
        if (before == null) {
            LocalDate day = State.day(request.given("BookingDate"));
            before = (day == null ? State.day(State.str(booking, "BookingDate")) : day).plusDays(1).atStartOfDay();
        }
        JsonObject last = null;
        LocalDateTime lastTime = null;
        for (JsonObject other : state.table("bookings")) {
            JsonObject otherDetail = detail(other, "");
            LocalDateTime time = State.dayTime(State.str(otherDetail, "VehicleReachedParkingTime"));
            if (other != booking && State.str(other, "BookingStatus").equals("Finished") && time != null
                    && State.str(otherDetail, "VehicleNo").equals(State.str(detail, "VehicleNo"))
                    && time.isBefore(before) && (lastTime == null || time.isAfter(lastTime))) {
                last = otherDetail;
                lastTime = time;
            }
        }
        if (last == null) return Handler.answer("0", "No Data Found.", null);
        JsonObject item = new JsonObject();
        for (String field : OLD_TASK_FIELDS) item.addProperty(field, State.str(last, field));
        return Handler.answer("1", "Success.", Handler.list(item));
    }

    /** Start fields, check list (CheckListData) and Start images (TaskImages); Assigned -> Started. */
    static JsonElement start(Request request, State state) {
        JsonObject booking = state.find("bookings", "BookingID", request.given("BookingID"));
        if (booking == null) return Handler.answer("0", "No Data Found.", null);
        boolean update = request.given("IsUpdateSecondTime").equals("true");
        if (!update && !State.str(booking, "BookingStatus").equals("Assigned")) {
            return Handler.answer("0", "Booking " + State.str(booking, "BookingNo") + " is already started.", null);
        }
        JsonObject detail = detail(booking, request.given("BookingTaskDetailID"));
        Handler.copy(request, detail, START_FIELDS);
        if (request.params.containsKey("ParkingLocationID")) {
            JsonObject parking = state.find("parkingLocations", "ParkingLocationID", request.given("ParkingLocationID"));
            detail.add("ParkingLocationID", Handler.num(request.given("ParkingLocationID")));
            detail.addProperty("ParkingLocationName", parking == null ? "" : State.str(parking, "ParkingLocationName"));
        }
        detail.addProperty("VehicleLeaveParkingDateTime", State.str(detail, "VehicleLeaveParkingTime"));
        detail.addProperty("VehicleReachedLocationDateTime", State.str(detail, "VehicleReachedLocationTime"));
        stamp(request, detail, "BookingStartDateTime");
        if (request.params.containsKey("CheckListData")) {
            detail.add("BookingTaskCheckListDetail", checkList(state, request.given("CheckListData")));
        }
        addImages(state, detail, request.files("TaskImages"), "Start");
        if (State.str(booking, "BookingStatus").equals("Assigned")) booking.addProperty("BookingStatus", "Started");
        return Handler.answer("1", "Successfully Started.", null);
    }

    /** Finish fields and Finish images (TaskImages); Started -> Finished. */
    static JsonElement finish(Request request, State state) {
        JsonObject booking = state.find("bookings", "BookingID", request.given("BookingID"));
        if (booking == null) return Handler.answer("0", "No Data Found.", null);
        String status = State.str(booking, "BookingStatus");
        if (status.equals("Assigned")) {
            return Handler.answer("0", "Booking " + State.str(booking, "BookingNo") + " is not started.", null);
        }
        if (status.equals("Finished") && !request.given("IsUpdateSecondTime").equals("true")) {
            return Handler.answer("0", "Booking " + State.str(booking, "BookingNo") + " is already finished.", null);
        }
        JsonObject detail = detail(booking, request.given("BookingTaskDetailID"));
        Handler.copy(request, detail, FINISH_FIELDS);
        detail.addProperty("VehicleReturnLocationDateTime", State.str(detail, "VehicleReturnLocationTime"));
        detail.addProperty("VehicleReachedParkingDateTime", State.str(detail, "VehicleReachedParkingTime"));
        stamp(request, detail, "BookingFinishDateTime");
        addImages(state, detail, request.files("TaskImages"), "Finish");
        booking.addProperty("BookingStatus", "Finished");
        return Handler.answer("1", "Successfully Finished.", null);
    }

    static JsonElement removeImage(Request request, State state) {
        for (JsonObject booking : state.table("bookings")) {
            if (!Handler.matches(booking, request, "BookingID")) continue;
            for (JsonElement detail : booking.getAsJsonArray("BookingTaskDetail")) {
                JsonArray images = detail.getAsJsonObject().getAsJsonArray("BookingTaskImageDetail");
                if (Handler.remove(images, "BookingImageDetailID", request.given("BookingImageDetailID"))) {
                    return Handler.answer("1", "Successfully Deleted.", null);
                }
            }
        }
        return Handler.answer("0", "No Data Found.", null);
    }

    /** The booking's task detail with that id; the first one when none has it. */
    static JsonObject detail(JsonObject booking, String id) {
        JsonArray details = booking.getAsJsonArray("BookingTaskDetail");
        for (JsonElement detail : details) {
            if (State.str(detail.getAsJsonObject(), "BookingTaskDetailID").equals(id)) return detail.getAsJsonObject();
        }
        return details.get(0).getAsJsonObject();
    }

    /** The date-time the request sends (offline sync), else the first time: now; ModifiedDate: now. */
    private static void stamp(Request request, JsonObject detail, String field) {
        String sent = request.given(field);
        if (!sent.isEmpty() || State.str(detail, field).isEmpty()) {
            detail.addProperty(field, sent.isEmpty() ? State.now() : sent);
        }
        detail.addProperty("ModifiedDate", State.now());
    }

    /** Check-list rows (keys of api.model.BookingCheckList) from the app's [{"CheckListID":"3"},...]. */
    static JsonArray checkList(State state, String json) {
        JsonArray rows = new JsonArray();
        if (json.isEmpty()) return rows;
        for (JsonElement entry : JsonParser.parseString(json).getAsJsonArray()) {
            String id = State.str(entry.getAsJsonObject(), "CheckListID");
            JsonObject item = state.find("checkLists", "CheckListID", id);
            JsonObject row = new JsonObject();
            row.addProperty("BookingCheckListDetailID", state.newId());
            row.add("CheckListID", Handler.num(id));
            row.addProperty("CheckListTitle", item == null ? "" : State.str(item, "CheckListTitle"));
            row.addProperty("Status", "true");
            rows.add(row);
        }
        return rows;
    }

    private static void addImages(State state, JsonObject detail, List<String> names, String type) {
        for (String name : names) {
            JsonObject image = new JsonObject();
            image.addProperty("BookingImageDetailID", state.newId());
            image.addProperty("WorkImage", name);
            image.addProperty("WorkImageType", type);
            detail.getAsJsonArray("BookingTaskImageDetail").add(image);
        }
    }
}
