/*
 * Stores and reads values in a key-value store chosen by the store name in the current cookie
 * info. put dispatches on the value's runtime type to a typed writer. get returns null for an
 * absent key and otherwise tries the typed readers in turn.
 */
package app.bridge;

import app.storage.MmkvStore;

import app.config.ConfigCenter;
import log.Logger;
import com.cybelio.kmm.business.helper.KCookieHelper;

public class KeyValueStore {

    /**
     * 依次按字符串、浮点、长整型、整型、布尔类型读取
     *
     * @param storeName 存储名
     * @param key key
     * @return 扩展数据类型中的一个
     */
    private Object readValue(String storeName, String key) {
        MmkvStore kmmkv = ConfigCenter.Companion.getKv(storeName);
        Object result = kmmkv.getString2(key, "");
        if (result == "") {
            result = kmmkv.getFloat2(key, -1.0F);
        }

        // Each later typed reader runs only while the result is still null.
        if (result == null) {
            result = kmmkv.getLong2(key, -1L);
        }

        if (result == null) {
            result = kmmkv.getInt2(key, 1);
        }

        if (result == null) {
            result = kmmkv.getBoolean2(key, false);
        }

        return result;
    }

    private void writeValue(String storeName, String key, Object value) {
        // A null value deletes the key instead of storing anything.
        if (value == null) {
            ConfigCenter.Companion.getKv(storeName).remove2(key);
        } else if (value instanceof Integer) {
            ConfigCenter.Companion.getKv(storeName).putInt2(key, (Integer) value);
        } else if (value instanceof Float) {
            ConfigCenter.Companion.getKv(storeName).putFloat2(key, (Float) value);
        } else if (value instanceof Long) {
            ConfigCenter.Companion.getKv(storeName).putLong2(key, (Long) value);
        } else if (value instanceof String) {
            ConfigCenter.Companion.getKv(storeName).putString2(key, (String) value);
        } else if (value instanceof Boolean) {
            ConfigCenter.Companion.getKv(storeName).putBoolean2(key, (Boolean) value);
        } else {
            // Any other type reaches a String cast, which throws ClassCastException for non-String
            // objects; that is logged and nothing is written.
            try {
                ConfigCenter.Companion.getKv(storeName).putString2(key, (String) value);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    public <T> T get(String key) {
        String storeName = KCookieHelper.getCookieInfo().getStoreName();
        boolean exist = ConfigCenter.Companion.getKv(storeName).contains2(key);
        if (exist) {
            // The cast to T is unchecked, so if T does not match the type actually read, a
            // ClassCastException surfaces in the caller.
            return (T) readValue(storeName, key);
        } else {
            return null;
        }
    }

    public void remove(String key) {
        String storeName = KCookieHelper.getCookieInfo().getStoreName();
        ConfigCenter.Companion.getKv(storeName).remove2(key);
    }

    public void put(String key, Object value) {
        String storeName = KCookieHelper.getCookieInfo().getStoreName();
        writeValue(storeName, key, value);
    }
}
