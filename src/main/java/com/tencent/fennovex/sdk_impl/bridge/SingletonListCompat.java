package com.tencent.fennovex.sdk_impl.bridge;

import androidx.camera.core.l_2;

import java.util.List;

/**
 * List 单元素辅助方法。
 */
public abstract class SingletonListCompat {

    /**
     * Passes a one-element array containing single, null included, to l_2.a.
     */
    public static List wrapAsList(Object single) {
        return l_2.a(new Object[]{single});
    }
}
