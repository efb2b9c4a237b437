/*
 * Maps only the data array into OldTaskItem objects; the list is null if the key is missing.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply envelope: {"status":"1","message":"...","data":[...]}.
 */
public class OldTaskResponse {
    @SerializedName("data")
    private List<OldTaskItem> oldTaskItems;

    public List<OldTaskItem> getOldTaskItems() { return oldTaskItems; }
}
