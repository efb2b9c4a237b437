package app.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

/**
 * Allows modifying the default configuration options provided by Glide for the current application.
 */
@Deprecated
public interface LegacyModule {
  /**
   * Can be implemented to provide Glide with custom configuration.
   * @param context An Android context.
   * @param builder A Glide builder.
   */
  void applyOptions(Context context, GlideBuilder builder);

  /**
   * Can be implemented to replace or add to the components used by Glide when loading and
   * displaying images.
   * @param context An Android context.
   * @param glide A Glide instance.
   * @param registry A registry of internal Glide components.
   */
  void registerComponents(Context context, Glide glide, Registry registry);
}
