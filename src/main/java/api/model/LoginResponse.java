/*
 * Maps the login reply's data array into UserDetail objects; status and message are not mapped.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply envelope: {"status":"1","message":"...","data":[...]}.
 */
public class LoginResponse {
    @SerializedName("data")
    private List<UserDetail> userList;

    public List<UserDetail> getUserList() { return userList; }
}
