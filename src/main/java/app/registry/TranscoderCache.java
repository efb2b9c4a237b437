/*
 * Caches Glide LoadPaths for each combination of data, resource and transcode class, guarding the
 * map by synchronizing on it. get builds its lookup key from a single reusable MultiClassKey held
 * in an AtomicReference, while put always stores a fresh key, because a stored key that is later
 * mutated would corrupt the map. A null path is stored as the EMPTY sentinel. This lets callers
 * tell a combination known to have no path (isEmpty is true) from one never stored (get returns
 * null).
 */
package app.registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import androidx.collection.ArrayMap;
import com.bumptech.glide.util.MultiClassKey;

// Cache of LoadPaths, keyed by data, resource and transcode class
public class TranscoderCache {
    // Stored for class combinations that were put without a transcoder
    @SuppressWarnings("rawtypes")
    private static final LoadPath<?, ?, ?> EMPTY =
            new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(
                    new DecodePath<>(Object.class, Object.class, Object.class, Collections.emptyList(),
                            new UnitTranscoder<>(), null)), null);
    private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

    private MultiClassKey obtainKey(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass) {
        // getAndSet(null) hands the spare key to one caller only. A concurrent caller finds null
        // and allocates its own key, so no two threads mutate the same key.
        MultiClassKey key = reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);

        return key;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
            @NonNull Class<Data> dataClass,
            @NonNull Class<TResource> resourceClass,
            @NonNull Class<Transcode> transcodeClass) {
        LoadPath<Data, TResource, Transcode> result;
        MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);
        synchronized (cache) {
            result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
        }
        // Hand the key back for reuse by the next lookup
        reusableKey.set(key);
        return result;
    }

    public boolean isEmpty(@Nullable LoadPath<?, ?, ?> transcoder) {
        // True for the EMPTY sentinel, which put stores in place of a null transcoder.
        return EMPTY.equals(transcoder);
    }

    public void put(
            @NonNull Class<?> dataClass,
            @NonNull Class<?> resourceClass,
            @NonNull Class<?> transcodeClass,
            @Nullable LoadPath<?, ?, ?> transcoder) {
        synchronized (cache) {
            cache.put(
                    new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    transcoder == null ? EMPTY : transcoder);
        }
    }
}
