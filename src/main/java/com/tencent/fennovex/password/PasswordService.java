/*
 * Routed password service that keeps per-user lock settings in the store for the current cookie
 * user. These cover the gesture password and its error counters, and the fingerprint on/off flag.
 * unlockTime is stamped in memory whenever a lock setting changes or the app goes to the
 * background. resetFingerLock checks device biometric support before changing the fingerprint
 * flag. It verifies the user and reports the outcome through a result callback. When no biometrics
 * are enrolled, it shows a dialog guiding the user to system settings.
 */
package com.tencent.fennovex.password;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.business.helper.KCookieHelper;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.api.IPasswordService;
import com.tencent.fennovex.basemodule.ViewUnit;
import com.tencent.fennovex.password.gesturelock.BiometricVerifier;
import com.tencent.fennovex.password.gesturelock.VerifyType;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.statistics.LctMTAReporter;
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2;
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2.ButtonInfo;
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper;

import app.lifecycle2.ForegroundObserver;
import app.res.StringIds;
import app.storage.MmkvStore;
import app.system.BiometricHelper;
import app.system.ResultCallback;
import app.toast.ToastHelper;

import jsbridge.ErrorCodeSource;

import logging.Logger3;

import router2.ServiceLocator;

import storage.ResultFactory;

@Route(path = "/password/service/password")
public class PasswordService extends BaseService implements IPasswordService {
    private static final String TAG = "PasswordService";
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static final long DEVICE_CERF_VALID_INTERVAL = 5 * 60 * 1000;
    /**
     * Held only in memory and starts at 0. It is set to the current time by putFingerprintOpen,
     * putGesturePsd and syncLastgoBackTime.
     */
    private long unlockTime = 0L;

    /**
     * Two-button dialog asking the user to enroll biometrics in system settings. Cancel only
     * reports a click, while the settings button reports a click and opens security settings. A
     * page view is reported once the dialog is shown.
     */
    private static void showBioGuide(Context context, LctMTAReporter reporter, FragmentActivity  activity) {
            ButtonInfo cancelButton = new ButtonInfo();
            cancelButton.text = "取消";
            cancelButton.dismissOnClick = true;
            cancelButton.listener = (dialog, which) -> {
                reporter.click("app_native.popup.bioauth_cancel");
            };
            ButtonInfo settingButton = new ButtonInfo();
            settingButton.text = "前往设置";
            settingButton.dismissOnClick = true;
            settingButton.listener = (dialog, which) -> {
                reporter.click("app_native.popup.bioauth_active");
                BiometricHelper.openSecuritySettings(context);
            };
            AlertDialogCustom2 dialog = AlertDialogHelper.createDefaultTwoButtonDialog(context, null, "请先前往系统录入生物识别信息", cancelButton, settingButton)
                    .setMessageGravity(Gravity.CENTER);
            int buttonMargin = ViewUnit.INSTANCE.dpToPx(10.0F);
            dialog.setButtonMargins(buttonMargin, buttonMargin);
            TextView messageView = dialog.getMessageView();
            messageView.setTextColor(Color.BLACK); // 文本需要是黑色的
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); // 文本需要是16sp
            dialog.show();
            reporter.browse("app_native.popup.bioauth");
    }

    /**
     * Removing the key is what makes isGestrueOpen return false afterwards.
     */
    @Override
    public void clearGesturePsd() {
        String userId = KCookieHelper.getCookieInfo().getUserId();
        ResultFactory.FACTORY.getStore(userId).remove2("device_gesture_password");
    }

    @Override
    public int getGestureErrorCount() {
        String userId = KCookieHelper.getCookieInfo().getUserId();
        // Defaults to 0 when no failed attempts have been stored for this user.
        return ResultFactory.FACTORY.getStore(userId).getInt2("gesture_psd_count", 0);
    }

    @Override
    public long getGestureErrorTime() {
        String userId = KCookieHelper.getCookieInfo().getUserId();
        return ResultFactory.FACTORY.getStore(userId).getLong2("gesture_psd_begin_time", 0);
    }

    @Override
    public String getGesturePsd() {
        String userId = KCookieHelper.getCookieInfo().getUserId();
        // Returns "" when this user has no gesture password stored.
        return ResultFactory.FACTORY.getStore(userId).getString2("device_gesture_password", "");
    }

    @Override
    public void init(Context context) {
        super.init(context);
        ISchedulerService scheduler = (ISchedulerService) ServiceLocator.get(ISchedulerService.class);
        // Going to the background stamps unlockTime through syncLastgoBackTime; coming to the
        // foreground only logs.
        scheduler.activitymanager().addForegroundObserver(new ForegroundObserver() {
            @Override
            public void onBecomeForeground() {
                Logger3.info("onAppTurnForeground");
            }

            @Override
            public void onBecomeBackground() {
                Logger3.info("onAppTurnBackground");
                syncLastgoBackTime();
            }
        });
    }

    @Override
    public boolean isFingerprintOpen() {
        String userId = KCookieHelper.getCookieInfo().getUserId();
        return ResultFactory.FACTORY.getStore(userId).getBoolean2("device_fingerprint_on", false);
    }

    @Override
    public boolean isGestrueOpen() {
        String userId = KCookieHelper.getCookieInfo().getUserId();
        // Checks whether the key is present, not what it holds, so any stored value counts as an
        // enabled gesture lock.
        return ResultFactory.FACTORY.getStore(userId).contains2("device_gesture_password");
    }

    @Override
    public void putFingerprintOpen(boolean open) {
        String userId = KCookieHelper.getCookieInfo().getUserId();
        ResultFactory.FACTORY.getStore(userId).putBoolean2("device_fingerprint_on", open);
        // unlockTime is stamped whether the flag is being turned on or off.
        unlockTime = System.currentTimeMillis();
    }

    @Override
    public void putGestureErrorCount(int value) {
        String userId = KCookieHelper.getCookieInfo().getUserId();
        ResultFactory.FACTORY.getStore(userId).putInt2("gesture_psd_count", value);
    }

    @Override
    public void putGestureErrorTime(long value) {
        String userId = KCookieHelper.getCookieInfo().getUserId();
        ResultFactory.FACTORY.getStore(userId).putLong2("gesture_psd_begin_time", value);
    }

    @Override
    public void putGesturePsd(String p) {
        String userId = KCookieHelper.getCookieInfo().getUserId();
        ResultFactory.FACTORY.getStore(userId).putString2("device_gesture_password", p);
        unlockTime = System.currentTimeMillis();
    }

    /**
     * 更改生物识别状态
     *
     * @param isOpen   新状态，true为开启
     * @param callback 回调，返回错误码和错误信息
     */
    @Override
    public void resetFingerLock(Context context, boolean isOpen, ResultCallback callback) {
        // Only a FragmentActivity can host the verifier. Any other context fails at once with code
        // -1.
        if (!(context instanceof FragmentActivity)) {
            callback.onResult(false, -1, "fail", "");
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        LctMTAReporter reporter = new LctMTAReporter("/app/lct/pages/bioVerify");
        // Unsupported hardware returns -3. Hardware that is supported but has nothing enrolled
        // shows the guide dialog without calling the callback. Only a ready device starts
        // verification.
        if (BiometricHelper.isBiometricSupported(fragmentActivity)) {
            if (BiometricHelper.isBiometricReady(fragmentActivity)) {
                BiometricVerifier verify = new BiometricVerifier();
                verify.setListener((isSuccess, error, des) -> {
                    Logger3.debug(
                            "resetFingerLock: isOpen["
                                    + isOpen
                                    + "] isSuccess["
                                    + isSuccess
                                    + "] errorCode["
                                    + error
                                    + "] des["
                                    + des
                                    + "]");
                    // Success stores the new flag and reports 0; a success toast appears only when
                    // enabling.
                    if (isSuccess) {
                        // 验证成功
                        ((IPasswordService) ServiceLocator.get(IPasswordService.class)).putFingerprintOpen(isOpen);
                        if (isOpen) {
                            ToastHelper.showSuccessWithDuration("生物解锁已设置成功", false);
                        }
                        callback.onResult(true, 0, "success", "");

                    } else if (error == 3) {
                        callback.onResult(false, ErrorCodeSource.cancelCode(), des, "");

                    } else if (error != 2) {
                        ButtonInfo info = new ButtonInfo();
                        info.text = context.getString(StringIds.CONFIRM);
                        AlertDialogHelper.createMessageOnlyDialog(fragmentActivity, des, info).show();
                        callback.onResult(false, -1, des, "");
                    }
                });
                verify.authenticateActivity(fragmentActivity, VerifyType.TYPE_SETTING);
                // The page view is reported after verification starts. The first parameter is the
                // login state, and the second is "setting" when enabling or "modify" when
                // disabling.
                reporter.withVParam1(KCookieHelper.isLoggedIn() ? "login" : "normal")
                        .withVParam2(isOpen ? "setting" : "modify")
                        .browse("app_native.bio_verify.open_page");
            } else {
                showBioGuide(context, reporter, fragmentActivity);
            }
        } else {
            callback.onResult(false, -3, "设备不支持指纹", "");
        }

    }

    /**
     * Clears both the failed-attempt count and its start time back to their read defaults of 0.
     */
    @Override
    public void resetGestureTryOutError() {
        String userId = KCookieHelper.getCookieInfo().getUserId();
        MmkvStore mmkv = ResultFactory.FACTORY.getStore(userId);
        mmkv.putInt2("gesture_psd_count", 0);
        mmkv.putLong2("gesture_psd_begin_time", 0L);
    }

    @Override
    public void syncLastgoBackTime() {
        unlockTime = System.currentTimeMillis();
    }
}
