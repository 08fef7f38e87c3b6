package com.tencent.fennovex.sdk_impl.bridge;

import androidx.camera.core.l_2;

import java.util.List;

/**
 * List 单元素辅助方法。
 */
public abstract class SingletonListHelper {

    /**
     * Builds a one-element array holding single, even null, and returns l_2.a's result.
     */
    public static List wrapAsList(Object single) {
        return l_2.a(new Object[]{single});
    }
}
