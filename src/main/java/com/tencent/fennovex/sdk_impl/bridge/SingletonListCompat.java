package com.tencent.fennovex.sdk_impl.bridge;

import java.util.Arrays;
import java.util.List;

/**
 * List 单元素辅助方法。
 */
public abstract class SingletonListCompat {

    /**
     * Passes a one-element array containing single, null included, to Arrays.asList.
     */
    public static List wrapAsList(Object single) {
        return Arrays.asList(new Object[]{single});
    }
}
