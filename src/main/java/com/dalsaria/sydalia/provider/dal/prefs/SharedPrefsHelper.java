/*
 * Wraps one SharedPreferences file, opened through the context AccountManager holds, with a single
 * Editor created once and reused by every put. putString and putBoolean apply at once,
 * putStringSet commits synchronously, while putInt and putLong only stage values that the next
 * commit or apply writes. The getters take a caller default or use false, null or 0 as their names
 * state.
 */
package com.dalsaria.sydalia.provider.dal.prefs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;

import com.dalsaria.sydalia.provider.bll.account.AccountManager;

public class SharedPrefsHelper {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public SharedPrefsHelper(String file, int mode) {
        preferences = AccountManager.getInstance().getContext().getSharedPreferences(file, mode);
        // Because this editor is shared, a staged putInt or putLong is also written by any later
        // putString, putBoolean or putStringSet call.
        editor = preferences.edit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /**
     * Stores the set and commits it immediately.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SharedPrefsHelper putStringSet(final String key, final java.util.Set<String> values) {
        editor.putStringSet(key, values);
        // Unlike putString, commit writes synchronously on the calling thread, along with any
        // values staged earlier on this editor.
        editor.commit();
        return this;
    }

    /**
     * Boxes the primitive result, so this never returns null.
     */
    public Boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void commit() {
        editor.commit();
    }


    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    // Not persisted until commit() or apply() is called.
    public SharedPrefsHelper putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    // Not persisted until commit() or apply() is called.
    public SharedPrefsHelper putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public SharedPrefsHelper putString(String key, String value) {
        editor.putString(key, value);
        // apply writes in the background, so the value is visible to the getters at once but may
        // not be on disk yet.
        editor.apply();
        return this;
    }

    public SharedPrefsHelper putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
        return this;
    }

    public String getStringOrNull(String key) {
        return preferences.getString(key, null);
    }

    public void apply() {
        this.editor.apply();
    }

    public int getIntOrZero(String key) {
        return preferences.getInt(key, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public java.util.Set<String> getStringSet(String key) {
        return preferences.getStringSet(key, null);
    }
}
