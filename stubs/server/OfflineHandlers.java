// Part of the API server stand-in (ApiServer): the OfflineBooking area. The dashboard downloads
// today's bookings and later uploads what was done offline; each endpoint does the same work as
// its online twin (BookingHandlers, DefectHandlers).
package server;

final class OfflineHandlers {

    static void register(ApiServer server) {
        server.route("OfflineBooking/getOfflineVehicleBooking", BookingHandlers::bookings);
        server.route("OfflineBooking/setSyncOfflineStartBooking", BookingHandlers::start);
        server.route("OfflineBooking/setSyncOfflineFinishBooking", BookingHandlers::finish);
        server.route("OfflineBooking/setSyncOfflineDefect", DefectHandlers::save);
        server.route("OfflineBooking/setSyncOfflineDefectSignature", DefectHandlers::signature);
    }
}
