/*
 * Maps data classes to Glide Encoders, each method synchronized on the instance. register appends
 * an entry, and get returns the handler of the earliest entry whose type equals or is a supertype
 * of the requested class, or null if none matches.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Encoder;

/**
 * Thread safe class for managing and retrieving matching datatypes and handlers
 */
public class TypeRegistry {
    private final List<TypeEntry<?>> entries = new ArrayList<>();

    public synchronized <T> void register(Class<T> dataType, Encoder<T> handler) {
        // Duplicates are kept, but get never reaches a second registration for the same class.
        entries.add(new TypeEntry<>(dataType, handler));
    }

    public synchronized <T> Encoder<T> get(Class<T> dataType) {
        for (TypeEntry<?> entry : entries) {
            if (entry.accepts(dataType)) {
                //noinspection unchecked
                return (Encoder<T>) entry.handler;
            }
        }
        return null;
    }

    private static final class TypeEntry<T> {
        private final Class<T> type;
        final Encoder<T> handler;

        TypeEntry(Class<T> type, Encoder<T> handler) {
            this.type = type;
            this.handler = handler;
        }

        boolean accepts(Class<?> dataClass) {
            return type.isAssignableFrom(dataClass);
        }
    }
}
