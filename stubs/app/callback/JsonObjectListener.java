// Part of the HTTP client stand-in (stubs/app/store/KeyTypes.java): receives a JSON object
// answer, or the error, on the main thread.
package app.callback;

import app.error.ApiError;

import org.json.JSONObject;

public interface JsonObjectListener {

    void onResponse(JSONObject response);

    void onError(ApiError error);
}
