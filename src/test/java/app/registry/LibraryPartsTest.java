/*
 * Checks registry lookup order, the load-path cache, ShapeModel corner rules, and Config and
 * serializer initialisation, each test building its own objects.
 */
package app.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import app.config.Config;
import app.serial.DefaultSerializers;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui.shape.ShapeModel;

/** The library parts kept in the tree: registries, the path cache, shapes, config, serializers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void registriesPickTheFirstRegisteredSupertype() {
        // Number is registered before Integer, yet get(Integer) returns the Number encoder: lookup
        // takes the first registered type the asked class is assignable to, not the most specific
        // one. A String matches none, so the result is null.
        EncoderRegistry encoders = new EncoderRegistry();
        // UnitEncoder is typed for Object, so it is re-typed through a wildcard cast; two separate
        // instances let assertSame tell which one was chosen.
        ResourceEncoder<Number> numbers = (ResourceEncoder<Number>) (ResourceEncoder<?>) new UnitEncoder();
        ResourceEncoder<Integer> integers = (ResourceEncoder<Integer>) (ResourceEncoder<?>) new UnitEncoder();
        encoders.register(Number.class, numbers);
        encoders.register(Integer.class, integers);
        assertSame(numbers, encoders.get(Integer.class));
        assertNull(encoders.get(String.class));

        TypeRegistry types = new TypeRegistry();
        Encoder<CharSequence> chars = (file, data, options) -> true;
        Encoder<String> strings = (file, data, options) -> true;
        // Here String is registered first, so String gets its own encoder while StringBuilder only
        // matches CharSequence.
        types.register(String.class, strings);
        types.register(CharSequence.class, chars);
        assertSame(strings, types.get(String.class));
        assertSame(chars, types.get(StringBuilder.class));
        assertNull(types.get(Integer.class));
    }

    @Test
    public void transcoderCacheStoresPathsAndMarksEmptyOnes() {
        TranscoderCache cache = new TranscoderCache();
        // A minimal LoadPath with one DecodePath, no decoders and a unit transcoder; only its
        // identity is checked.
        LoadPath<Object, Object, Object> path = new LoadPath<>(Object.class, Object.class, Object.class,
                Collections.singletonList(new DecodePath<>(Object.class, Object.class, Object.class,
                        Collections.emptyList(), new UnitTranscoder<>(), null)), null);
        assertNull(cache.get(String.class, Integer.class, Long.class));
        cache.put(String.class, Integer.class, Long.class, path);
        assertSame(path, cache.get(String.class, Integer.class, Long.class));
        assertFalse(cache.isEmpty(path));
        // Putting null records that no path exists. get then returns a non-null marker that
        // isEmpty recognises, unlike the plain null of a triple never stored.
        cache.put(Integer.class, Integer.class, Integer.class, null);
        LoadPath<Integer, Integer, Integer> none = cache.get(Integer.class, Integer.class, Integer.class);
        assertNotNull(none);
        assertTrue(cache.isEmpty(none));
        // The key is the ordered class triple: the reverse of the triple stored above is not
        // found.
        assertNull(cache.get(Long.class, Integer.class, String.class));
    }

    @Test
    public void shapeModelBuildsCornersAndTellsRoundRects() {
        RectF bounds = new RectF(0, 0, 100, 50);
        ShapeModel round = ShapeModel.builder().setAllCornerSizes(8).build();
        // Size 8 is absolute, so the 100x50 bounds give 8 at every corner.
        assertEquals(8f, round.getTopLeftCornerSize().getCornerSize(bounds), 0f);
        assertEquals(8f, round.getBottomRightCornerSize().getCornerSize(bounds), 0f);
        assertTrue(round.isRoundRect(bounds));

        // Only the top-right corner is replaced, with argument 1 and its existing size; the test
        // expects isRoundRect to turn false, so equal sizes alone are not enough.
        ShapeModel cut = round.toBuilder().setTopRightCorner(1, round.getTopRightCornerSize()).build();
        assertFalse(cut.isRoundRect(bounds));
        ShapeModel uneven = round.toBuilder().setBottomLeftCornerSize(3).build();
        assertFalse(uneven.isRoundRect(bounds));
        // One corner of 3 beside corners of 8 fails; withUniformCornerSize(5) sets all four to 5
        // and passes.
        assertTrue(uneven.withUniformCornerSize(5).isRoundRect(bounds));
    }

    @Test
    public void configAndSerializersInitialise() {
        assertEquals(0, Config.DEFAULT.getMode());
        // The singleton from getInstance is expected to report the same mode, 0, as DEFAULT.
        assertEquals(Config.getInstance().getMode(), Config.DEFAULT.getMode());
        assertNotNull(DefaultSerializers.INSTANCE);
    }

    /**
     * A stub encoder with strategy NONE whose encode always returns false; the registry test uses
     * only its identity.
     */
    private static final class UnitEncoder implements ResourceEncoder<Object> {
        @Override
        public com.bumptech.glide.load.EncodeStrategy getEncodeStrategy(com.bumptech.glide.load.Options options) {
            return com.bumptech.glide.load.EncodeStrategy.NONE;
        }

        @Override
        public boolean encode(com.bumptech.glide.load.engine.Resource<Object> data, java.io.File file,
                com.bumptech.glide.load.Options options) {
            return false;
        }
    }
}
