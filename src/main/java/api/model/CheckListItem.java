/*
 * Gson target for one check-list entry: each private field is filled from its @SerializedName key
 * and read back through getters only.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One check list entry (CheckList/getCheckList). The offline store keeps the same keys.
 */
public class CheckListItem {
    /**
     * The ID is kept as a String, as sent.
     */
    @SerializedName("CheckListID")
    private String checkListId;

    @SerializedName("CheckListTitle")
    private String checkListTitle;

    @SerializedName("CheckListType")
    private String checkListType;

    @SerializedName("ClientID")
    private String clientId;

    @SerializedName("CompanyID")
    private String companyId;

    @SerializedName("CreatedDate")
    private String createdDate;

    /**
     * EntryByUserID is Long here but String in BookingTask and UserDetail, so the same key decodes
     * to different Java types across these models.
     */
    @SerializedName("EntryByUserID")
    private Long entryByUserId;

    @SerializedName("EntryByUserType")
    private String entryByUserType;

    /**
     * Boxed: null when the key is missing, which is distinct from false.
     */
    @SerializedName("IsActive")
    private Boolean isActive;

    @SerializedName("IsDelete")
    private Boolean isDelete;

    @SerializedName("ModifiedDate")
    private String modifiedDate;

    public String getCheckListId() { return checkListId; }

    public String getCheckListTitle() { return checkListTitle; }

    public String getCheckListType() { return checkListType; }

    public String getClientId() { return clientId; }

    public String getCompanyId() { return companyId; }

    public String getCreatedDate() { return createdDate; }

    public Long getEntryByUserId() { return entryByUserId; }

    public String getEntryByUserType() { return entryByUserType; }

    public Boolean getIsActive() { return isActive; }

    public Boolean getIsDelete() { return isDelete; }

    public String getModifiedDate() { return modifiedDate; }
}
