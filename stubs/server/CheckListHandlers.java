// Part of the API server stand-in (ApiServer): the lists the forms pick from, check lists (table
// checkLists, keys of api.model.CheckListItem) and parking locations (table parkingLocations, keys
// of api.model.ParkingLocation). Every filter the request gives narrows the list ("" = any).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CheckListHandlers {

    static void register(ApiServer server) {
        server.route("CheckList/getCheckList", (request, state) -> select(request, state, "checkLists",
                "CheckListID", "CompanyID", "ClientID", "CheckListType", "IsActive", "IsDelete"));
        server.route("ParkingLoction/getParkingLocation", (request, state) -> select(request, state, "parkingLocations",
                "ParkingLocationID", "CompanyID", "CountryID", "StateID", "CityID", "IsActive", "IsDelete"));
    }

    static JsonElement select(Request request, State state, String table, String... filters) {
        JsonArray items = new JsonArray();
        for (JsonObject row : state.table(table)) {
            if (Handler.matches(row, request, filters)) items.add(row.deepCopy());
        }
        return Handler.listAnswer(items);
    }
}
