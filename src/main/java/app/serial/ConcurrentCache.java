/*
 * Final class with no fields and one public no-argument constructor.
 */
package app.serial;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class ConcurrentCache {

    public ConcurrentCache() {
        new HashMap<>(64);
        new AtomicReference<>();
    }
}
