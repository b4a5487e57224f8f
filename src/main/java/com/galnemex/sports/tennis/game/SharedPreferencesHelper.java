/*
 * Opens one SharedPreferences file by name in private mode at construction and answers int reads
 * from it.
 */
package com.galnemex.sports.tennis.game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's SharedPreferences of the given name.
 */
public class SharedPreferencesHelper {

    private final SharedPreferences preferences;

    public SharedPreferencesHelper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue when the key has no stored value.
     */
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
