/*
 * Contract for stored lock settings: fingerprint and gesture switches, the gesture password, and a
 * gesture error count and error time. These are bounded by MAX_COUNT of 5 and MAX_TIME of 10 * 60
 * * 1000 = 600000 ms, which is ten minutes.
 */
package com.tencent.fennovex.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.system.ResultCallback;

public interface IPasswordService extends IProvider {
    /**
     * 错误的最大使用次数
     */
    int MAX_COUNT = 5;
    //最大时间间隔

    /**
     * 错误过期的最大时间
     */
    long MAX_TIME = 10 * 60 * 1000;

    /**
     * 设置是否打开指纹
     */
    void putFingerprintOpen(boolean open);

    /**
     * 是否打开指纹
     */
    boolean isFingerprintOpen();

    void syncLastgoBackTime();

    void putGesturePsd(String value);

    void resetFingerLock(Context context, boolean isFinger, ResultCallback resultCallback);

    /**
     * 是否打开手势密码
     */
    boolean isGestrueOpen();

    String getGesturePsd();

    void putGestureErrorCount(int count);

    int getGestureErrorCount();

    void putGestureErrorTime(long time);

    long getGestureErrorTime();

    void clearGesturePsd();

    void resetGestureTryOutError();
}
