// Stand-in for the Hippy renderer's helpers (outside code, not rebuilt): reads a script call's arguments.
package com.tencent.renderer.utils;

import java.util.List;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** The argument at index as a string; null when absent or not a string. */
    public static String getStringValue(List<?> params, int index) {
        if (params == null || index < 0 || index >= params.size()) return null;
        Object value = params.get(index);
        return value instanceof String ? (String) value : null;
    }
}
