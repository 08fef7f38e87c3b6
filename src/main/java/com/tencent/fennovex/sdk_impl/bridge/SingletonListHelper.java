package com.tencent.fennovex.sdk_impl.bridge;

import java.util.Arrays;
import java.util.List;

/**
 * List 单元素辅助方法。
 */
public abstract class SingletonListHelper {

    /**
     * Builds a one-element array holding single, even null, and returns Arrays.asList's result.
     */
    public static List wrapAsList(Object single) {
        return Arrays.asList(new Object[]{single});
    }
}
