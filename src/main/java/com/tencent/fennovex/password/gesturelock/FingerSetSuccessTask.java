/*
 * Runnable that, when run, shows a toast confirming that fingerprint unlock has been set up
 * successfully.
 */
package com.tencent.fennovex.password.gesturelock;

import toast.ToastUtils;

class FingerSetSuccessTask implements Runnable
{
    final FingerSettingActivity activity;

    FingerSetSuccessTask(FingerSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        ToastUtils.showMessage("指纹解锁已设置成功");
    }
}
