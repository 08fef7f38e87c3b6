// Stand-in for the maker's MMKV key-value store (com.tencent.mmkv), not rebuilt here: each store
// keeps its values in Android's SharedPreferences under the store's id. Only the members that the
// app calls are here.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context appContext;

    private final String mmapID;

    private MMKV(String mmapID) {
        this.mmapID = mmapID;
    }

    /** The store's values, under the context that the last initialize gave (as MMKV, a store is the process's, not a context's). */
    private SharedPreferences prefs() {
        return appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE);
    }

    /** Remembers the application context; returns the folder the stores live in. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(mmapID);
    }

    /** Reads a byte array written by {@link #N}. */
    public byte[] B(String key, byte[] defaultValue) {
        String text = prefs().getString(key, null);
        return text == null ? defaultValue : Base64.decode(text, Base64.NO_WRAP);
    }

    /** Writes a byte array. */
    public boolean N(String key, byte[] value) {
        prefs().edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply();
        return true;
    }

    @Override public Map<String, ?> getAll() { return prefs().getAll(); }
    @Override public String getString(String key, String defValue) { return prefs().getString(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return prefs().getStringSet(key, defValues); }
    @Override public int getInt(String key, int defValue) { return prefs().getInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return prefs().getLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return prefs().getFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return prefs().getBoolean(key, defValue); }
    @Override public boolean contains(String key) { return prefs().contains(key); }
    @Override public Editor edit() { return this; }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { prefs().registerOnSharedPreferenceChangeListener(l); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { prefs().unregisterOnSharedPreferenceChangeListener(l); }

    // Writes are applied at once, as MMKV does.
    @Override public Editor putString(String key, String value) { prefs().edit().putString(key, value).apply(); return this; }
    @Override public Editor putStringSet(String key, Set<String> values) { prefs().edit().putStringSet(key, values).apply(); return this; }
    @Override public Editor putInt(String key, int value) { prefs().edit().putInt(key, value).apply(); return this; }
    @Override public Editor putLong(String key, long value) { prefs().edit().putLong(key, value).apply(); return this; }
    @Override public Editor putFloat(String key, float value) { prefs().edit().putFloat(key, value).apply(); return this; }
    @Override public Editor putBoolean(String key, boolean value) { prefs().edit().putBoolean(key, value).apply(); return this; }
    @Override public Editor remove(String key) { prefs().edit().remove(key).apply(); return this; }
    @Override public Editor clear() { prefs().edit().clear().apply(); return this; }
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}
