/*
 * Only the data array is mapped, into CheckListItem objects; the list is null when the key is
 * absent.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply envelope: {"status":"1","message":"...","data":[...]}.
 */
public class CheckListResponse {
    @SerializedName("data")
    private List<CheckListItem> checkLists;

    public List<CheckListItem> getCheckLists() { return checkLists; }
}
