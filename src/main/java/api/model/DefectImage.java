package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One image of a defect; the path is relative to ServerUrls.secondaryUrl.
 */
public class DefectImage {
    @SerializedName("BookingDefectImageDetailID")
    private Long imageId;

    @SerializedName("DefectImage")
    private String imagePath;

    public Long getImageId() { return imageId; }

    public String getImagePath() { return imagePath; }
}
