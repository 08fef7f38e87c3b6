package app.bridge;

import com.cybelio.kmm.mmkv.KMMKV;

import kv.ConfigCenter;
import log.Logger;
import account.LoginInfoHolder;

public class KeyValueStore {

    /**
     * 依次按字符串、浮点、长整型、整型、布尔类型读取
     *
     * @param storeName 存储名
     * @param key key
     * @return 扩展数据类型中的一个
     */
    private Object readValue(String storeName, String key) {
        // The fallback chain stops at the first non-null result; later reads run only while result
        // is still null.
        KMMKV kmmkv = ConfigCenter.Companion.getKv(storeName);
        Object result = kmmkv.g(key, "");
        if (result == "") {
            result = kmmkv.c(key, -1.0F);
        }

        if (result == null) {
            result = kmmkv.e(key, -1L);
        }

        if (result == null) {
            result = kmmkv.d(key, 1);
        }

        if (result == null) {
            result = kmmkv.b(key, false);
        }

        return result;
    }

    private void writeValue(String storeName, String key, Object value) {
        // Null is handled first so that no typed branch ever receives it.
        if (value == null) {
            ConfigCenter.Companion.getKv(storeName).m(key);
        } else if (value instanceof Integer) {
            ConfigCenter.Companion.getKv(storeName).j(key, (Integer) value);
        } else if (value instanceof Float) {
            ConfigCenter.Companion.getKv(storeName).i(key, (Float) value);
        } else if (value instanceof Long) {
            ConfigCenter.Companion.getKv(storeName).k(key, (Long) value);
        } else if (value instanceof String) {
            ConfigCenter.Companion.getKv(storeName).l(key, (String) value);
        } else if (value instanceof Boolean) {
            ConfigCenter.Companion.getKv(storeName).h(key, (Boolean) value);
        } else {
            // For any other type the String cast throws ClassCastException, which is logged rather
            // than passed to the caller.
            try {
                ConfigCenter.Companion.getKv(storeName).l(key, (String) value);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    /**
     * Returns null when the key is absent. The cast to T is unchecked, so a wrong T fails at the
     * caller's assignment.
     */
    public <T> T get(String key) {
        // The store name is read from the current login info on every call, so values are scoped
        // to whichever store is active at call time.
        String storeName = LoginInfoHolder.getLoginInfo().getStoreName();
        boolean exist = ConfigCenter.Companion.getKv(storeName).a(key);
        if (exist) {
            return (T) readValue(storeName, key);
        } else {
            return null;
        }
    }

    public void remove(String key) {
        String storeName = LoginInfoHolder.getLoginInfo().getStoreName();
        ConfigCenter.Companion.getKv(storeName).m(key);
    }

    public void put(String key, Object value) {
        String storeName = LoginInfoHolder.getLoginInfo().getStoreName();
        writeValue(storeName, key, value);
    }
}
