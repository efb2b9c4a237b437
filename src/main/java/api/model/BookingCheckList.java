package api.model;

import f4.JsonKey;

/**
 * The IDs are boxed Longs and stay null when nothing fills them.
 */
public class BookingCheckList {
    @JsonKey("BookingCheckListDetailID")
    private Long bookingCheckListDetailId;

    @JsonKey("CheckListID")
    private Long checkListId;

    @JsonKey("CheckListTitle")
    private String checkListTitle;

    @JsonKey("Status")
    private String status;

    public Long getCheckListId() { return checkListId; }
}
