// Part of the HTTP client stand-in (stubs/app/store/KeyTypes.java): receives a JSON array
// answer, or the error, on the main thread.
package app.callback;

import app.error.ApiError;

import org.json.JSONArray;

public interface JsonArrayListener {

    void onResponse(JSONArray response);

    void onError(ApiError error);
}
