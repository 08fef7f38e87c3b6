/*
 * Converts a config value to Boolean or String and hands the result to a callback. When no rule
 * matches, the callback is never called, so a caller sees no result at all rather than a default.
 */
package com.tencent.fennovex.config_impl.model;

import android.text.TextUtils;

public final class ConfigValueConverter {

    public static void convert(App.Style.ExposeParam holder, Object value, Class to, App.Style.ExposeParam.ResultCallback callback) {
        // A value whose class is already the target passes through unchanged; a null value throws
        // NullPointerException here, before any callback.
        if (value.getClass() == to) {
            callback.onResult(value);
        } else if (to == Boolean.class) {
            if (value instanceof String) {
                final String strValue = (String) value;
                final boolean tv = TextUtils.equals("1", strValue) || TextUtils.equals("true", strValue);
                final boolean fv = TextUtils.equals("0", strValue) || TextUtils.equals("false", strValue);
                // Only the four exact, case-sensitive spellings convert; "TRUE", "yes" or "2"
                // produce no callback.
                if (tv || fv) {
                    callback.onResult(tv);
                }
            } else if (value instanceof Integer) {
                // Numbers map by sign: 5 gives true, while 0 or -3 gives false.
                callback.onResult(((int) value) > 0);
            } else if (value instanceof Long) {
                callback.onResult(((long) value) > 0);
            } else if (value instanceof Float) {
                callback.onResult(((float) value) > 0);
            }
        } else if (to == String.class) {
            callback.onResult(value.toString());
        }
    }

    public static void convertToBoolean(App.Style.ExposeParam holder, Object value, App.Style.ExposeParam.ResultCallback callback) {
        holder.convertTo(value, Boolean.class, callback);
    }

    public static void convertToString(App.Style.ExposeParam holder, Object value, App.Style.ExposeParam.ResultCallback callback) {
        holder.convertTo(value, String.class, callback);
    }
}
