package app.keys;

import app.store.KeyTypes;

/**
 * Each method wraps the string in the matching key type. The raw types it returns lose their
 * generic parameter.
 */
public class KeyFactory {

    public static KeyTypes.FirstKey createGetRequest(final String k) {
        return new KeyTypes.FirstKey<>(k);
    }

    public static KeyTypes.ThirdKey createMultipartRequest(final String k) {
        return new KeyTypes.ThirdKey<>(k);
    }

    public static KeyTypes.SecondKey createPostRequest(final String k) {
        return new KeyTypes.SecondKey<>(k);
    }
}
