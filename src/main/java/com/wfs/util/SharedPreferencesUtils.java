/*
 * Stores and reads values in the private "share_data" preferences file. put chooses the typed
 * setter from the value's runtime type, and get chooses the typed getter from the default's type,
 * so each key must always be read with a default of the type it was stored with.
 */
package com.wfs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store. A value is read back with the type of the default it is read
 * with.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, for example a Double, is stored as its toString() text. A null value
            // goes through putString with null, which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a get made right after already sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = preferences(context);
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        }
        // A String or null default reads a string. A key stored as another type makes the getter
        // throw ClassCastException, for example reading "isLogin" with "" as the default.
        return preferences.getString(key, (String) defaultValue);
    }
}
