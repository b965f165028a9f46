/*
 * Wraps one private preference file, opened by name in the constructor. Its int and boolean
 * getters return the caller's default when a key is missing. Reading a key stored under the other
 * type throws ClassCastException.
 */
package com.pelnemex.the.princess.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the values of one preference file.
 */
public class SharedPreferencesUtils {

    private final SharedPreferences sp;

    public SharedPreferencesUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getValue(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putValue(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background. Reads
        // through the same object see the new value immediately, and a failed write is not
        // reported.
        sp.edit().putInt(key, value).apply();
    }

    public void putValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
