// Part of the API server stand-in (ApiServer): defects and signatures. Table defects holds rows with
// the keys of api.model.DefectData (check list "BookingDefectCheckListDetail": keys of
// api.model.BookingCheckList; images "BookingDefectImageDetail": keys of api.model.DefectImage);
// table signatures holds one row per booking with the stored names of its two signature images.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class DefectHandlers {

    static final String[] FIELDS = {"CompanyID", "ClientID", "BookingNo", "BookingID", "BookingTaskDetailID", "UserID",
            "DefectName", "Latitude", "Longitude", "Address", "Remarks", "EntryByUserType", "EntryByUserID",
            "DefectDataEntryDateTime", "DefectDataEntryUpdatedDateTime"};

    static void register(ApiServer server) {
        server.route("Booking/getDefect", DefectHandlers::defects);
        server.route("Booking/setDefectNew", DefectHandlers::save);
        server.route("Booking/removeBookingDefectImageDetail", DefectHandlers::removeImage);
        server.route("Booking/setDefectSignature", DefectHandlers::signature);
    }

    /** A booking's defects (BookingID, BookingTaskDetailID), or one defect (BookingDefectID). */
    static JsonElement defects(Request request, State state) {
        JsonArray items = new JsonArray();
        for (JsonObject defect : state.table("defects")) {
            if (Handler.matches(defect, request, "BookingDefectID", "BookingID", "BookingTaskDetailID")) {
                items.add(defect.deepCopy());
            }
        }
        return Handler.listAnswer(items);
    }

    /** BookingDefectID "" (or not sent, offline) inserts a defect, else updates that one. */
    static JsonElement save(Request request, State state) {
        String id = request.given("BookingDefectID");
        JsonObject defect;
        if (!id.isEmpty()) {
            defect = state.find("defects", "BookingDefectID", id);
            if (defect == null) return Handler.answer("0", "No Data Found.", null);
        } else if (state.find("bookings", "BookingID", request.given("BookingID")) == null) {
            return Handler.answer("0", "No Data Found.", null);
        } else {
            defect = new JsonObject();
            defect.addProperty("BookingDefectID", String.valueOf(state.newId()));
            defect.add("BookingDefectCheckListDetail", new JsonArray());
            defect.add("BookingDefectImageDetail", new JsonArray());
            state.table("defects").add(defect);
        }
        Handler.copy(request, defect, FIELDS);
        if (State.str(defect, "DefectDataEntryDateTime").isEmpty()) defect.addProperty("DefectDataEntryDateTime", State.now());
        if (request.params.containsKey("DefectCheckListData")) {
            defect.add("BookingDefectCheckListDetail", BookingHandlers.checkList(state, request.given("DefectCheckListData")));
        }
        for (String name : request.files("DefectImages")) {
            JsonObject image = new JsonObject();
            image.addProperty("BookingDefectImageDetailID", state.newId());
            image.addProperty("DefectImage", name);
            defect.getAsJsonArray("BookingDefectImageDetail").add(image);
        }
        return Handler.answer("1", id.isEmpty() ? "Successfully Inserted." : "Successfully Updated.", null);
    }

    static JsonElement removeImage(Request request, State state) {
        for (JsonObject defect : state.table("defects")) {
            if (Handler.matches(defect, request, "BookingID") && Handler.remove(defect.getAsJsonArray("BookingDefectImageDetail"),
                    "BookingDefectImageDetailID", request.given("BookingDefectImageDetailID"))) {
                return Handler.answer("1", "Successfully Deleted.", null);
            }
        }
        return Handler.answer("0", "No Data Found.", null);
    }

    /** Stores the supervisor's and the municipality's signature of a booking (a second upload replaces them). */
    static JsonElement signature(Request request, State state) {
        String bookingId = request.given("BookingID");
        List<String> supervisor = request.files("SupervisorUserSignatureImage");
        List<String> municipality = request.files("MuncipalityUserSignatureImage");
        if (state.find("bookings", "BookingID", bookingId) == null) return Handler.answer("0", "No Data Found.", null);
        if (supervisor.isEmpty() || municipality.isEmpty()) return Handler.answer("0", "Both signatures are required.", null);
        JsonObject row = state.find("signatures", "BookingID", bookingId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("BookingDefectSignatureImageDetailID", String.valueOf(state.newId()));
            row.addProperty("BookingID", bookingId);
            state.table("signatures").add(row);
        }
        row.addProperty("BookingTaskDetailID", request.given("BookingTaskDetailID"));
        row.addProperty("SupervisorUserSignatureImage", supervisor.get(0));
        row.addProperty("MuncipalityUserSignatureImage", municipality.get(0));
        String sent = request.given("DefectSignatureDataEntryDateTime");
        row.addProperty("DefectSignatureDataEntryDateTime", sent.isEmpty() ? State.now() : sent);
        return Handler.answer("1", "Successfully Inserted.", null);
    }
}
