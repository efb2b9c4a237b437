/*
 * Gson target for one defect of a booking. It links back to the booking through BookingID,
 * BookingTaskDetailID and BookingNo, and carries two nested lists that are decoded in the same
 * pass.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One defect of a booking (Booking/getDefect), with its check lists and images. The offline store
 * keeps the same keys as column names.
 */
public class DefectData {
    @SerializedName("BookingDefectID")
    private String defectId;

    @SerializedName("BookingID")
    private String bookingId;

    @SerializedName("BookingTaskDetailID")
    private String bookingTaskDetailId;

    @SerializedName("BookingNo")
    private String bookingNo;

    @SerializedName("DefectName")
    private String defectName;

    /**
     * Latitude and Longitude stay strings as sent, so they must be parsed before any arithmetic.
     */
    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("Longitude")
    private String longitude;

    @SerializedName("Address")
    private String address;

    @SerializedName("Remarks")
    private String remarks;

    /**
     * Mapped from DefectDataEntryDateTime and kept as text; no date format is applied here.
     */
    @SerializedName("DefectDataEntryDateTime")
    private String entryDateTime;

    /**
     * Decoded from BookingDefectCheckListDetail; it is null, not empty, when the key is absent.
     */
    @SerializedName("BookingDefectCheckListDetail")
    private List<BookingCheckList> checkListRefs;

    /**
     * Each DefectImage holds only a path, which must be joined to ServerUrls.secondaryUrl before
     * the image is loaded.
     */
    @SerializedName("BookingDefectImageDetail")
    private List<DefectImage> images;

    public String getDefectId() { return defectId; }

    public String getBookingId() { return bookingId; }

    public String getBookingTaskDetailId() { return bookingTaskDetailId; }

    public String getBookingNo() { return bookingNo; }

    public String getDefectName() { return defectName; }

    public String getLatitude() { return latitude; }

    public String getLongitude() { return longitude; }

    public String getAddress() { return address; }

    public String getRemarks() { return remarks; }

    public String getEntryDateTime() { return entryDateTime; }

    public List<BookingCheckList> getCheckListRefs() { return checkListRefs; }

    public List<DefectImage> getImages() { return images; }
}
