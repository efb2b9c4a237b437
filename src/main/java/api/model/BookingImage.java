package api.model;

import f4.JsonKey;

/**
 * The ID is a boxed Long that stays null when not filled. The image and its type are kept as plain
 * strings.
 */
public class BookingImage {
    @JsonKey("BookingImageDetailID")
    private Long bookingImageDetailId;

    @JsonKey("WorkImage")
    private String workImage;

    @JsonKey("WorkImageType")
    private String workImageType;

    public Long getBookingImageDetailId() { return bookingImageDetailId; }

    public String getWorkImage() { return workImage; }

    public String getWorkImageType() { return workImageType; }
}
