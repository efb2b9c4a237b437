/*
 * Gson-mapped JSON image entry carrying a detail ID, the image value and its type as text; fields
 * stay null when their keys are missing, and there are no setters.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public class BookingImage {
    @SerializedName("BookingImageDetailID")
    private Long bookingImageDetailId;

    @SerializedName("WorkImage")
    private String workImage;

    @SerializedName("WorkImageType")
    private String workImageType;

    public Long getBookingImageDetailId() { return bookingImageDetailId; }

    public String getWorkImage() { return workImage; }

    public String getWorkImageType() { return workImageType; }
}
