/*
 * Gson maps only the reply's data array into BookingTask objects; status and message are left
 * unmapped.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the booking lists: {"status":"1","message":"...","data":[booking, ...]}.
 */
public class BookingResponse {
    @SerializedName("data")
    private List<BookingTask> bookings;

    public List<BookingTask> getBookings() { return bookings; }
}
