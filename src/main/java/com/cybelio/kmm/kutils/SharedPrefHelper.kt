/*
 * Reads and writes single Int, Boolean, Long or String values in the private SharedPreferences
 * file lct_config. Callers use the companion functions, which build a fresh helper per call and
 * delegate to the private getter or setter; both take one lock shared by all instances, so reads
 * and commits through this class never overlap.
 */
package com.cybelio.kmm.kutils

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class SharedPrefHelper(context: Context) {
    private val prefs: SharedPreferences

    /**
     * Chooses the typed getter from the runtime type of defValue, so defValue fixes the stored
     * type; other types return defValue unread, and a null String falls back to defValue.
     */
    private fun getValue(key: String, defValue: Any): Any {
        var value: Any = defValue
        lock.lock()
        try {
            if (defValue is Int) {
                value = prefs.getInt(key, defValue)
            } else if (defValue is Boolean) {
                value = prefs.getBoolean(key, defValue)
            } else if (defValue is Long) {
                value = prefs.getLong(key, defValue)
            } else if (defValue is String) {
                value = prefs.getString(key, defValue) ?: defValue
            }
        } finally {
            lock.unlock()
        }
        return value
    }

    /**
     * Each branch commits synchronously, so the value is on disk when this returns; values of
     * other types are ignored.
     */
    private fun putValue(key: String, value: Any) {
        lock.lock()
        try {
            if (value is Int) {
                prefs.edit().putInt(key, value).commit()
            } else if (value is Boolean) {
                prefs.edit().putBoolean(key, value).commit()
            } else if (value is Long) {
                prefs.edit().putLong(key, value).commit()
            } else if (value is String) {
                prefs.edit().putString(key, value).commit()
            }
        } finally {
            lock.unlock()
        }
    }

    companion object {
        private val lock: Lock = ReentrantLock()
        fun getValue(context: Context, key: String, defValue: Any): Any {
            return SharedPrefHelper(context).getValue(key, defValue)
        }

        fun putValue(context: Context, key: String, objValue: Any) {
            SharedPrefHelper(context).putValue(key, objValue)
        }
    }

    init {
        prefs = context.getSharedPreferences("lct_config", Context.MODE_PRIVATE)
    }
}
