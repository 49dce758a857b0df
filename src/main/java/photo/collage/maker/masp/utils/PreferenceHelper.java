/*
 * Wraps one private SharedPreferences file behind an app-wide singleton for boolean and long
 * settings.
 */
package photo.collage.maker.masp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings in SharedPreferences. init must run first (AppController.onCreate does it).
 */
public class PreferenceHelper {
    private static final PreferenceHelper instance = new PreferenceHelper();
    /**
     * This is null until init runs, so any getter or setter called earlier throws
     * NullPointerException.
     */
    private SharedPreferences preferences;

    public static PreferenceHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public void setBoolean(String key, boolean value) {
        // apply writes to disk in the background, but the new value is visible to the getters at
        // once.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * False when the key was never set.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * The long is boxed to Long; unset keys give back defaultValue.
     */
    public Long getLongWithDefault(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
}
