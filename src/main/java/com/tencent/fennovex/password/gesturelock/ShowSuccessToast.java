/*
 * A Runnable posted to the main thread after fingerprint setup succeeds, which shows a fixed
 * success toast.
 */
package com.tencent.fennovex.password.gesturelock;

import app.toast.ToastHelper;

class ShowSuccessToast implements Runnable {
    final FingerSettingActivity activity;

    @Override
    public void run() {
        ToastHelper.showText("指纹解锁已设置成功");
    }

    ShowSuccessToast(FingerSettingActivity fingerSettingActivity) {
        activity = fingerSettingActivity;
    }
}
