package app.registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.load.ConversionPath;
import app.load.ConversionStep;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.transcode.DefaultTranscoder;

import app.collection.LookupMap;
import app.util.ClassTripleKey;

// 此类是 ConversionPath 缓存
public class TranscoderCache {
    // Stored for class combinations that were put without a transcoder
    @SuppressWarnings("rawtypes")
    private static final ConversionPath<?, ?, ?> EMPTY =
            new ConversionPath(Object.class, Object.class, Object.class, Collections.singletonList(
                    new ConversionStep<>(Object.class, Object.class, Object.class, Collections.emptyList(),
                            new DefaultTranscoder<>(), null)), null);
    private final LookupMap<ClassTripleKey, ConversionPath<?, ?, ?>> cache = new LookupMap<>();
    private final AtomicReference<ClassTripleKey> reusableKey = new AtomicReference<>();

    /**
     * Takes the one spare key if it is free, so two lookups never share a key; a lookup that finds
     * no spare key allocates a new one.
     */
    private ClassTripleKey obtainKey(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass) {
        ClassTripleKey key = reusableKey.getAndSet(null);
        if (key == null) {
            key = new ClassTripleKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);

        return key;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <Data, TResource, Transcode> ConversionPath<Data, TResource, Transcode> get(
            @NonNull Class<Data> dataClass,
            @NonNull Class<TResource> resourceClass,
            @NonNull Class<Transcode> transcodeClass) {
        ConversionPath<Data, TResource, Transcode> result;
        // The key is only read under the lock and is handed back afterwards, so it must never be
        // stored in the map.
        ClassTripleKey key = obtainKey(dataClass, resourceClass, transcodeClass);
        synchronized (cache) {
            result = (ConversionPath<Data, TResource, Transcode>) cache.get(key);
        }
        // Hand the key back for reuse by the next lookup
        reusableKey.set(key);
        return result;
    }

    /**
     * True only for the placeholder that put stores when given no path, which tells callers the
     * combination was looked up before and has no path.
     */
    public boolean isEmpty(@Nullable ConversionPath<?, ?, ?> transcoder) {
        return EMPTY.equals(transcoder);
    }

    public void put(
            @NonNull Class<?> dataClass,
            @NonNull Class<?> resourceClass,
            @NonNull Class<?> transcodeClass,
            @Nullable ConversionPath<?, ?, ?> transcoder) {
        synchronized (cache) {
            // A new key is built here rather than the spare one, because the map keeps the key it
            // is given.
            cache.put(
                    new ClassTripleKey(dataClass, resourceClass, transcodeClass),
                    transcoder == null ? EMPTY : transcoder);
        }
    }
}
