package app.keys;

import app.store.KeyTypes;

/**
 * Each method starts the matching request builder on the URL. The raw types it returns lose their
 * generic parameter.
 */
public class KeyFactory {

    public static KeyTypes.GetRequestBuilder createGetRequest(final String url) {
        return new KeyTypes.GetRequestBuilder<>(url);
    }

    public static KeyTypes.MultipartRequestBuilder createMultipartRequest(final String url) {
        return new KeyTypes.MultipartRequestBuilder<>(url);
    }

    public static KeyTypes.PostRequestBuilder createPostRequest(final String url) {
        return new KeyTypes.PostRequestBuilder<>(url);
    }
}
