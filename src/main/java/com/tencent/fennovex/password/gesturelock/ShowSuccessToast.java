package com.tencent.fennovex.password.gesturelock;

import toast.ToastUtil;

/**
 * Shows the fingerprint success toast. FingerSettingActivity posts it after enabling unlock.
 */
class ShowSuccessToast implements Runnable {
    final FingerSettingActivity activity;

    @Override
    public void run() {
        ToastUtil.show("指纹解锁已设置成功");
    }

    ShowSuccessToast(FingerSettingActivity fingerSettingActivity) {
        activity = fingerSettingActivity;
    }
}
