/*
 * Serializable type whose constructor stores nothing; INSTANCE is the object built with false.
 */
package app.model;

import java.io.Serializable;

public class Flag implements Serializable {

    private static final Flag FALSE = new Flag(false);

    public static final Flag INSTANCE;

    static {
        new Flag(true);
        INSTANCE = FALSE;
    }

    public Flag(boolean version) {
    }
}
