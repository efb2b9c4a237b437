package config;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import app.config2.AppPreferences;
import app.config2.ProfileKeys;

/**
 * Applies the language chosen in the language picker to an activity. Call it before
 * setContentView so the layout inflates with the chosen strings.
 */
public class ThemeHelper {

    public static void applyTheme(Activity activity) {
        Locale locale;
        if (AppPreferences.getBoolean(ProfileKeys.isHindi)) {
            locale = new Locale("hi");
        } else if (AppPreferences.getBoolean(ProfileKeys.isGujarati)) {
            locale = new Locale("gu");
        } else {
            locale = Locale.ENGLISH;
        }
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
