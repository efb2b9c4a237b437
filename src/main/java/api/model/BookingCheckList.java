/*
 * Gson-mapped JSON checklist entry with four keyed fields; only the checklist ID is exposed, and
 * it stays null when its key is absent.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public class BookingCheckList {
    @SerializedName("BookingCheckListDetailID")
    private Long bookingCheckListDetailId;

    @SerializedName("CheckListID")
    private Long checkListId;

    @SerializedName("CheckListTitle")
    private String checkListTitle;

    @SerializedName("Status")
    private String status;

    public Long getCheckListId() { return checkListId; }
}
