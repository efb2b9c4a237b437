/*
 * Wraps one private SharedPreferences file in static helpers that read and write single string or
 * boolean values and can wipe every entry. init must run before any other method, because it sets
 * both shared static fields; later calls to init change nothing. Each write commits at once, and a
 * missing key reads as "" or false.
 */
package app.config2;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    public static void clearAll() {
        editor.clear();
        editor.commit();
    }

    public static Boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("Application_Details", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public static String getString(String key) {
        return prefs.getString(key, "");
    }

    public static void putBoolean(String key, Boolean value) {
        try {
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putString(String key, String value) {
        try {
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
