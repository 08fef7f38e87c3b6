/*
 * Runs one fingerprint verification session behind a dialog and reports outcomes to a
 * VerifyCallback as integer codes. startVerify builds and shows the dialog from the weakly held
 * activity. startAuthentication then picks a verifier, reuses or creates the shared
 * CancellationSignal, and passes a callback that updates the tip text, counts mismatches and
 * reports results. Dismissing the dialog or calling stopAuthentication cancels that signal on a
 * worker thread and clears the field, and release tears everything down. Codes reported here: 0
 * success, 1 from cancelVerify, 2 per mismatch, 3 from the cancel button, 4 for an error after a
 * mismatch when verifyType is 3.
 */
package com.tencent.fennovex.password.gesturelock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.common2.AppContext;
import app.thread.ThreadUtils;

import verify.VerifyListener;
import verify.VerifyManager;

import com.tencent.fennovex.password.Layouts;
import com.tencent.fennovex.password.Strings;
import com.tencent.fennovex.password.ViewIds;
import com.tencent.fennovex.widget_impl.widget.dialog.AlertDialogCustom2;
import com.tencent.fennovex.widget_impl.widget.dialog.AlertDialogFactory;

import config.ServerConfig;

import log.Logger;

import java.lang.ref.WeakReference;

public class FingerprintVerifyController implements VerifyListener {

    /**
     * Nulled by cancelVerify, success, release and startVerify's hidden-dialog check. The cancel
     * button's own dismiss leaves it set, so the next startVerify finds it hidden and rebuilds it.
     */
    AlertDialogCustom2 dialog;

    /**
     * Weak so the controller does not hold the activity. release sets it to null, so startVerify
     * must not be called after release.
     */
    private WeakReference<Context> contextRef;

    private String tag = null;

    private TextView tipView;

    private FingerprintVerifier verifier;

    /**
     * Counts mismatches in the current session. It is reset only when the verifier is first
     * created and in cancelVerify. The error handler tests it for greater than 0.
     */
    private int failCount = 0;

    /**
     * Volatile so a read on any thread sees the latest reference. A repeated startAuthentication
     * reuses it until stopAuthentication nulls it.
     */
    private volatile CancellationSignal cancelSignal;

    private VerifyCallback callback;

    public FingerprintVerifyController(Activity activity, String tag) {
        this.contextRef = new WeakReference<>(activity);
        this.tag = tag;
    }

    /**
     * Chooses the verifier once: the compat one by default, or the framework one when compat
     * detects no hardware, the server flag is on and the platform class loads. Example: compat
     * reports no hardware, the flag is true and the class exists, so FrameworkFingerprintVerifier
     * is used. Later calls do nothing, so failCount survives them.
     */
    private void initVerifier() {
        if (verifier == null) {
            verifier = new CompatFingerprintVerifier();

            boolean is = verifier.isHardwareAvailable();
            boolean isServerSupport = ServerConfig.getInstance().isServerSupport();
            if (!is && isServerSupport) {
                boolean isAndHardwareSupport = false;
                try {
                    // Probing by name avoids a direct class reference. A ClassNotFoundException
                    // keeps the compat verifier.
                    Class.forName("android.hardware.fingerprint.FingerprintManager");
                    isAndHardwareSupport = true;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Logger.debug("android.hardware.fingerprint.FingerprintManage msg = " + e.getMessage());
                }
                Logger.debug("android.hardware.fingerprint.FingerprintManage is isAndHardwareSupport = " + isAndHardwareSupport);
                if (isAndHardwareSupport) {
                    verifier = new FrameworkFingerprintVerifier();
                }
            }

            failCount = 0;
        }
    }

    public void setCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    //取消验证
    private void cancelVerify() {
        // Code 1 is reported before the dialog closes. The fragment treats 1 as a cue to switch to
        // gesture or fallback verification.
        if (callback != null) {
            callback.onResult(false,1,"");
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        failCount = 0;
    }


    private void cancelAndClearSignal() {
        if (cancelSignal != null) {
            // The signal is copied to a final local because the field is nulled right after.
            // Nulling makes the next startAuthentication create a fresh signal instead of passing
            // one that is already cancelled.
            final CancellationSignal signal = cancelSignal;
            ThreadUtils.postToSubThread(() -> cancelSignal(signal));
        }
        cancelSignal = null;
    }

    private static void cancelSignal(final CancellationSignal signal) {
        signal.cancel();
    }

    private void shakeTip() {
        if (tipView != null) {
            // Horizontal offset is 20 times the interpolated value. CycleInterpolator(10) swings
            // that value between -1 and 1 ten times, so the text moves between -20 and +20 px,
            // about 30 ms per cycle over 300 ms.
            Animation animation = new TranslateAnimation(0, 20, 0, 0);
            animation.setDuration(300);
            animation.setInterpolator(new CycleInterpolator(10));
            tipView.startAnimation(animation);
        }
    }

    /**
     * Returns true only when hardware is detected, a fingerprint is enrolled and the server flag
     * is on. Enrollment and the flag are read only when hardware is present. A Throwable leaves
     * the unread flags false, so the result is false.
     */
    public boolean isSupportFingerprint() {
        boolean is = false;
        boolean isHarewareSupport = false;
        boolean isEnrolled = false;
        boolean isServerSupport = false;
        initVerifier();
        try {
            isHarewareSupport = verifier.isHardwareAvailable();
            if (isHarewareSupport) {
                isEnrolled = verifier.isEnrolled();
                isServerSupport = ServerConfig.getInstance().isServerSupport();
            }
        }catch (Throwable e){
            e.printStackTrace();
            Logger.info("isSupportFingerprint error = " + e.getMessage());
        }

        Logger.info("isHarewareSupport = " + isHarewareSupport + "; isEnrolled = " + isEnrolled + ";isServerSupport = " + isServerSupport);

        if (isHarewareSupport && isEnrolled && isServerSupport) {
            is = true;
        }

        return is;
    }

    public void release() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialog = null;
        // Clears the signal even when the dialog was already null, so a running authentication is
        // cancelled before the references below are dropped.
        stopAuthentication();
        contextRef.clear();
        contextRef = null;
        tipView = null;
        callback = null;
        verifier = null;
        // Undoes the registration made in startVerify, using the same key.
        VerifyManager.getInstance().unregister("gesture_verify");
    }

    public void startVerify(int verifyType) {
        Logger.debug("startVerify verifyType:" + verifyType);

        //如果 dialog && !dialog.isShowing() 则清空掉
        try {
            // A showing dialog only restarts authentication and skips the VerifyManager
            // registration below. A hidden one is discarded and rebuilt.
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                    dialog = null;
                } else {
                    startAuthentication(verifyType);
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            dialog = null;
        }

        Context context = AppContext.getApplication();
        // The application context supplies strings, while the dialog needs the activity. If the
        // activity is gone, no dialog is built, but authentication below still starts.
        Context activityCtx = contextRef.get();

        if (dialog == null && activityCtx != null) {
            AlertDialogCustom2.ButtonInfo cancelInfo = new AlertDialogCustom2.ButtonInfo();
            cancelInfo.text = context.getString(Strings.cancel);
            cancelInfo.listener = new AlertDialogCustom2.OnButtonClickListener() {
                @Override
                public void onClick(Dialog dlg, View v) {
                    stopAuthentication();
                    dlg.dismiss();
                    if (getCallback() != null) {
                        getCallback().onResult(false, 3, "");
                    }
                }
            };

            dialog = AlertDialogFactory.createWithMessageRes(activityCtx, Layouts.fingerprintVerifyDialog, cancelInfo);


            // Every dismissal, including success and the cancel button, stops authentication
            // through this listener.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Logger.debug("onDismiss dialog...");
                    stopAuthentication();

                }
            });


            tipView = (TextView) dialog.getContentView().findViewById(ViewIds.tipText);
        }

        if (dialog != null) {
            dialog.show();
        }

        startAuthentication(verifyType);

        VerifyManager.getInstance().register("gesture_verify", this, 2);
    }

    private void startAuthentication(final int verifyType) {
        initVerifier();

        if (cancelSignal == null) {
            cancelSignal = new CancellationSignal();
        }

        Context context = AppContext.getApplication();

        FingerprintManagerCompat.AuthenticationCallback callback = new FingerprintManagerCompat.AuthenticationCallback() {

            private void dismissAfterDelay() {
                cancelVerify();
            }

            @Override
            public void onAuthenticationError(int errMsgId, @Nullable CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
                Logger.debug("   onAuthenticationError:" + errString + " errMsgId:" + errMsgId+ "; verifyType = " + verifyType);

                // stopAuthentication nulls the signal immediately, so errors that follow a
                // cancellation are ignored here instead of being shown or reported again.
                if (getCancelSignal() != null && !getCancelSignal().isCanceled()) {
                    final TextView tip = getTipView();
                    if (tip != null) {
                        tip.setText(TextUtils.isEmpty(errString) ? "当前指纹密码不可用，请稍候重试" : errString.toString());
                    }

                    // With verifyType 1, only the tip text changes. Otherwise, after a mismatch,
                    // cancelVerify reports 1, and type 3 also reports 4 with the message. Without
                    // a mismatch, types other than 3 post cancelVerify, while type 3 keeps the
                    // dialog open showing the error. Example: type 3 after one mismatch reports 1,
                    // then 4.
                    if (verifyType != 1) {
                        if (getFailCount() > 0) {
                            cancelVerify();
                            if (verifyType == 3) {
                                if (getCallback() != null) {
                                    getCallback().onResult(false, 4, TextUtils.isEmpty(errString) ? "当前指纹密码不可用，请稍候重试" : errString.toString());
                                }
                            }
                        } else {
                            if (verifyType != 3) {
                                // A zero delay still runs cancelVerify later, as a separate
                                // main-thread message.
                                ThreadUtils.postToMainDelayed(this::dismissAfterDelay, 0);
                            }
                        }
                    }

                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                Logger.debug("   onAuthenticationSucceeded:");
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (getCallback() != null) {
                    getCallback().onResult(true, 0, "");
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Logger.debug("   onAuthenticationFailed");
                // A mismatch does not end the session. It increments the count, shakes the tip and
                // reports code 2 while scanning continues.
                setFailCount(getFailCount() + 1);
                if (getTipView() != null) {
                    getTipView().setText(AppContext.getApplication().getString(Strings.fingerprintFailed));
                }
                shakeTip();
                if (getCallback() != null) {
                    getCallback().onResult(false, 2, context.getString(Strings.fingerprintFailed));
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
                Logger.debug("   onAuthenticationHelp:" + helpString);
            }


        };

        // Passes no crypto object, flags 0 and no handler. The signal passed here is the one
        // stopAuthentication cancels.
        verifier.authenticate(null, 0, cancelSignal, callback, null);
    }


    public void stopAuthentication() {
        cancelAndClearSignal();
    }

    private VerifyCallback getCallback() {
        return callback;
    }

    private TextView getTipView() {
        return tipView;
    }

    private CancellationSignal getCancelSignal() {
        return cancelSignal;
    }

    private int getFailCount() {
        return failCount;
    }

    private void setFailCount(int val) {
        failCount = val;
    }

    /**
     * is is true only for success. errorCode follows the codes listed at the top, and errorDes
     * carries the message for codes 2 and 4.
     */
    public interface VerifyCallback {
        void onResult(boolean is, int errorCode, String errorDes);
    }
}
