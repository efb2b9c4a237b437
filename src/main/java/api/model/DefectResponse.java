/*
 * Only the data array is mapped, into DefectData objects; status and message stay unmapped.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply envelope: {"status":"1","message":"...","data":[...]}.
 */
public class DefectResponse {
    @SerializedName("data")
    private List<DefectData> defects;

    public List<DefectData> getDefects() { return defects; }
}
