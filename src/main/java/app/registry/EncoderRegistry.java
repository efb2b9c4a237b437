/*
 * Maps resource classes to Glide ResourceEncoders by first match. register appends an entry, and
 * get walks the entries in registration order, returning the encoder of the first entry whose
 * class equals the requested class or is a supertype of it. If no entry matches, get returns null.
 */
package app.registry;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;

/**
 * Thread safe class for managing and retrieving matching resource classes and encoders.
 */
public class EncoderRegistry {
    private final List<EncoderEntry<?>> entries = new ArrayList<>();

    @SuppressWarnings("rawtypes")
    public synchronized <Z> void register(Class<Z> resourceClass, ResourceEncoder<Z> encoder) {
        entries.add(new EncoderEntry(resourceClass, encoder));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public synchronized <Z> ResourceEncoder<Z> get(Class<Z> resourceClass) {
        // Registration order decides ties. After registering Object and then Bitmap,
        // get(Bitmap.class) returns the Object encoder, because that entry matches first.
        final int size = entries.size();
        for (int i = 0; i < size; i++) {
            EncoderEntry<?> entry = entries.get(i);
            if (entry.accepts(resourceClass)) {
                return (ResourceEncoder<Z>) entry.encoder;
            }
        }
        return null;
    }

    private static final class EncoderEntry<T> {
        private final Class<T> type;
        final ResourceEncoder<T> encoder;

        EncoderEntry(Class<T> type, ResourceEncoder<T> encoder) {
            this.type = type;
            this.encoder = encoder;
        }

        boolean accepts(Class<?> resourceClass) {
            return type.isAssignableFrom(resourceClass);
        }
    }
}
