package app.keys;

import app.store.KeyTypes;

/**
 * Each method wraps the string in the matching key type. The raw types it returns lose their
 * generic parameter.
 */
public class KeyFactory {

    public static KeyTypes.GetRequestBuilder createGetRequest(final String k) {
        return new KeyTypes.GetRequestBuilder<>(k);
    }

    public static KeyTypes.MultipartRequestBuilder createMultipartRequest(final String k) {
        return new KeyTypes.MultipartRequestBuilder<>(k);
    }

    public static KeyTypes.PostRequestBuilder createPostRequest(final String k) {
        return new KeyTypes.PostRequestBuilder<>(k);
    }
}
