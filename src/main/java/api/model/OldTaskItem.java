package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The vehicle's previous task (Booking/getVehicleOldTaskData): the odometer and the date-time
 * ("dd-MM-yyyy HH:mm") at which it reached parking. A new start must come after both.
 */
public class OldTaskItem {
    @SerializedName("VehicleReachedParkingOdometer")
    private String vehicleReachedParkingOdometer;

    @SerializedName("VehicleReachedParkingTime")
    private String vehicleReachedParkingTime;

    public String getLastOdometer() { return vehicleReachedParkingOdometer; }

    public String getLastTaskDateTime() { return vehicleReachedParkingTime; }
}
