// Stand-in for the Hippy engine (outside code, not rebuilt): the map type scripts exchange with modules.
package com.tencent.mtt.hippy.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HippyMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Nested JSON objects and arrays are stored as given here, whereas the engine's HippyMap turns
     * them into HippyMap and HippyArray values.
     */
    public void pushJSONObject(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, json.opt(key));
        }
    }

    public void pushString(String key, String value) {
        values.put(key, value);
    }

    public void pushMap(String key, HippyMap value) {
        values.put(key, value);
    }

    public void pushInt(String key, int value) {
        values.put(key, value);
    }

    public void pushLong(String key, long value) {
        values.put(key, value);
    }

    public void pushDouble(String key, double value) {
        values.put(key, value);
    }

    public void pushBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void pushArray(String key, HippyArray value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** The value when it is a string, else null. */
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public HippyMap getMap(String key) {
        Object value = values.get(key);
        return value instanceof HippyMap ? (HippyMap) value : null;
    }

    public HippyArray getArray(String key) {
        Object value = values.get(key);
        return value instanceof HippyArray ? (HippyArray) value : null;
    }

    public java.util.Set<String> keySet() {
        return values.keySet();
    }

    /** The map itself, as the engine's code reads it. */
    public Map<String, Object> getInternalMap() {
        return toMap();
    }

    /** The entries as given, in insertion order. */
    public Map<String, Object> toMap() {
        return values;
    }

    /**
     * Only nested HippyMap values are converted; a HippyArray goes in unchanged, where the
     * engine's class makes it a JSONArray.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                json.put(entry.getKey(), value instanceof HippyMap ? ((HippyMap) value).toJSONObject() : value);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }


    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
