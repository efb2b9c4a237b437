/*
 * Maps only the data array into ParkingLocation objects; the list is null when the key is absent.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply envelope: {"status":"1","message":"...","data":[...]}.
 */
public class ParkingLocationResponse {
    @SerializedName("data")
    private List<ParkingLocation> parkingLocations;

    public List<ParkingLocation> getParkingLocations() { return parkingLocations; }
}
