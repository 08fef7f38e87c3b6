/*
 * Wraps the app's private SharedPreferences, named after the package, as a lazily created
 * singleton that stores and reads values by key. init must run before get, put or remove, since
 * they use prefs directly. Strings and boxed Integer, Boolean, Float and Long go to the matching
 * typed preference. Any other Serializable value is written as Gson JSON and read back by parsing
 * into the default value's class.
 */
package com.tencent.upgrade.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

/**
 * 存储类
 */
public class PreferencesManager {

    public SharedPreferences prefs = null;
    /**
     * Created on the first put or remove from whichever prefs was set then, and reused for every
     * later write.
     */
    public SharedPreferences.Editor editor = null;
    public static PreferencesManager instance = null;

    private PreferencesManager() { }

    public static PreferencesManager getInstance() {
        // Double-checked locking so that racing first callers create a single instance.
        if (instance == null) {
            synchronized (PreferencesManager.class) {
                if (instance == null) {
                    instance = new PreferencesManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * @param context 上下文实例
     */
    public void init(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * 取值
     * @param key key
     * @param defaultValue 默认的value
     * @return 取值
     */
    public Object get(String key, Object defaultValue) {
        // A null default gives no type to dispatch on, so null is returned without reading the
        // store.
        if (defaultValue == null) {
            return null;
        }
        // Dispatch is by the default's runtime type. For example, get("count", 0) autoboxes to
        // Integer and reads getInt, while a HashMap default falls through to getObject.
        String simpleName = defaultValue.getClass().getSimpleName();
        switch (simpleName) {
            case "String":
                return prefs.getString(key, (String) defaultValue);
            case "Integer":
                return prefs.getInt(key, (Integer) defaultValue);
            case "Boolean":
                return prefs.getBoolean(key, (Boolean) defaultValue);
            case "Float":
                return prefs.getFloat(key, (Float) defaultValue);
            case "Long":
                return prefs.getLong(key, (Long) defaultValue);
            default:
                return getObject(key, defaultValue);
        }
    }

    /**
     * 取值对象
     * @param key key
     * @param defaultValue 默认的value
     * @return 取值
     */
    public final Object getObject(String key, Object defaultValue) {
        Gson gson = new Gson();
        String value = prefs.getString(key, "");
        Object o = null;
        try {
            // Parse failures are swallowed, leaving null rather than the default value.
            o = gson.fromJson(value, defaultValue.getClass());
        } catch (IllegalStateException | JsonSyntaxException ignored) {
        }
        return o;
    }

    public synchronized void remove(String key) {
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.remove(key);
        editor.commit();
    }

    /**
     * 存入值
     * @param key key
     * @param value value
     */
    public synchronized void put(String key, Object value) {
        if (editor == null) {
            editor = prefs.edit();
        }
        // Same type dispatch as get, so a value stored as an Integer must be read back with an
        // Integer default.
        String simpleName = value.getClass().getSimpleName();
        switch (simpleName) {
            case "String":
                editor.putString(key, (String) value);
                break;
            case "Integer":
                editor.putInt(key, (Integer) value);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean) value);
                break;
            case "Float":
                editor.putFloat(key, (Float) value);
                break;
            case "Long":
                editor.putLong(key, (Long) value);
                break;
            default:
                // For example, a HashMap is Serializable and becomes a JSON string; a
                // non-Serializable object is rejected with IllegalArgumentException, and this call
                // commits nothing.
                if (value instanceof Serializable) {
                    Gson gson = new Gson();
                    String json = gson.toJson(value);
                    editor.putString(key, json);
                } else {
                    throw new IllegalArgumentException(value.getClass().getName() + " 必须实现Serializable接口!");
                }
                break;
        }
        // commit writes synchronously on the calling thread, including any earlier uncommitted
        // edits on the shared editor.
        editor.commit();
    }
}
