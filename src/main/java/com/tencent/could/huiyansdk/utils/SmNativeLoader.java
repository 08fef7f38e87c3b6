/*
 * Loads the TencentSM native library once, when the single holder instance is first built.
 */
package com.tencent.could.huiyansdk.utils;

public class SmNativeLoader {

    public static final class Holder {
        public static final SmNativeLoader instance = new SmNativeLoader();
    }

    public SmNativeLoader() {
        System.loadLibrary("TencentSM");
    }

}
