/*
 * Typed wrappers over the private preferences file "mmkv". set picks the editor method from the
 * runtime type of the value, and each getter supplies a fixed default for keys never written.
 */
package com.xw.powersave.hottest.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xw.powersave.hottest.app.ZHMyxApplication;

/**
 * Key-value store of the app's flags, kept in SharedPreferences.
 */
public class SJMmkvUtil {

    private static SharedPreferences prefs() {
        return ZHMyxApplication.getAppContext().getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    /**
     * Boolean, Integer and Long are stored as their own type. Anything else, including null, is
     * stored as String.valueOf, so null becomes "null". A key must be read back with the getter
     * matching the stored type, or SharedPreferences throws ClassCastException.
     */
    public static void set(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after set sees the new value.
        editor.apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    /**
     * Unlike getBoolean, this one defaults to true for a key never written.
     */
    public static boolean getBooleanNew(String key) {
        return prefs().getBoolean(key, true);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }
}
