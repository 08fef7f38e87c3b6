/*
 * Declares an ARouter provider contract for the app's screen lock. Getter and put pairs read and
 * write the gesture password, its error count, the time errors began and the fingerprint switch.
 * Other calls refresh the last unlock time and open the device-lock screens.
 */
package com.tencent.fennovex.password;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.system.ResultCallback;

/**
 * 手势密码相关接口
 */
public interface IPasswordService extends IProvider {
    /**
     * 手势密码错误开始时间
     */
    long getGestureErrorTime();

    /**
     * 手势密码错误数
     */
    int getGestureErrorCount();

    /**
     * 手势密码
     */
    String getGesturePsd();

    /**
     * 是否设置手势密码保护
     */
    boolean isGestrueOpen();

    /**
     * 暂时不再锁屏（更新上次解锁时间）
     */
    void setLockTempClosedForBusiness();

    /**
     * 更新上次解锁时间
     */
    void setLastUnLockTime();

    /**
     * 是否是指纹开启
     */
    boolean isFingerprintOpen();

    /**
     * 设置指纹验证开启状态
     */
    void putFingerprintOpen(boolean open);

    /**
     * 设置手势密码错误时间
     */
    void putGestureErrorTime(long errorTime);

    /**
     * 设置手势密码错误次数
     */
    void putGestureErrorCount(int errorCount);

    /**
     * 设置手势密码
     */
    void putGesturePsd(String gesturePsd);

    /**
     * 设备锁是否有效
     */
    boolean isDeviceCerfValid();

    /**
     * 前往设备锁设置界面
     */
    void goDeviceCerfRegister();

    /**
     * 前往设备登录界面
     */
    void goDeviceCerf();

    /**
     * Returns void and takes a Context with a String-typed callback, so the outcome of resetting
     * the fingerprint lock reaches the caller only through that callback.
     */
    void resetFingerLock(Context context, ResultCallback<String> callback);
}
