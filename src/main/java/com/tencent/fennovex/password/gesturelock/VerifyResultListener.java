/*
 * Callback carrying a verification's success flag, error code and description.
 */
package com.tencent.fennovex.password.gesturelock;

/**
 * 验证结果回调
 */

public interface VerifyResultListener {

    void onResult(boolean isSuccess, int errorCode, String des);
}
