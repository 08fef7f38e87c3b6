/*
 * Lets the user turn on fingerprint unlock and reports the outcome to the caller through a
 * ResultReceiver read from the "callback" intent extra in onCreate. The confirm button starts
 * biometric verification, and the result comes back to onVerifyResult. On success it stores the
 * fingerprint flag, sends 0, posts a toast and finishes. On failure it shows a non-cancelable
 * dialog whose button sends -1 and finishes. The cancel button and the navigation-bar back icon
 * send the cancel code instead, while the hardware back key is ignored.
 */
package com.tencent.fennovex.password.gesturelock;

import android.app.Dialog;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fennovex.api.IPasswordService;
import com.tencent.fennovex.config_impl.model.App;
import com.tencent.fennovex.password.PasswordIds;
import com.tencent.fennovex.password.PasswordLayouts;
import com.tencent.fennovex.statistics.LctMTAReporter;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;
import com.tencent.fennovex.widget_impl.widget.dialog.AlertDialogCustom2;
import com.tencent.fennovex.widget_impl.widget.dialog.AlertDialogFactory;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import jsbridge.ErrorCodeSource;

import router2.ServiceLocator;

import app.widget.page.PageContainerUtils;
import app.widget.page.WidgetPage;

import login.LoginState;

import app.thread.ThreadUtils;

import org.json.JSONObject;

import callback.ResultCallback;
import com.tencent.fennovex.page.InvokeAction;

@Route(
        path = "/password/activity/finger_setting"
)
public class FingerSettingActivity
        extends BaseActivity
        implements View.OnClickListener {
    /**
     * Stays null when the launching intent has no "callback" extra, so every send checks it first.
     */
    private ResultReceiver callbackReceiver = null;
    /**
     * Bound to the bio-verify page path and used once, in onCreate, to log that the page was
     * opened.
     */
    private LctMTAReporter reporter = new LctMTAReporter("/app/lct/pages/bioVerify");

    /**
     * Both ids must exist in the layout set in onCreate; a missing one gives null from
     * findViewById and a NullPointerException here.
     */
    private void bindClickListeners() {
        View[] views = new View[]{
                this.findViewById(PasswordIds.confirmButton),
                this.findViewById(PasswordIds.cancelButton)
        };
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Runs from the failure dialog's only button, so a failed verification always ends with -1
     * sent (when a receiver exists) and the page closed.
     */
    private void onDialogConfirmed(Dialog dialog, View view) {
        if (this.callbackReceiver != null) {
            this.callbackReceiver.send(-1, null);
        }
        finish();
    }

    /**
     * On success the fingerprint flag is written before the caller is notified, and finish is
     * requested after the toast is posted.
     */
    private void onVerifyResult(boolean isSuccess, int paramInt, String paramString) {
        if (isSuccess) {
            ServiceLocator.getService(IPasswordService.class).putFingerprintOpen(true);
            if (this.callbackReceiver != null) {
                this.callbackReceiver.send(0, null);
            }
            ThreadUtils.postToMain(new ShowSuccessToast(this));
            finish();
        } else {
            AlertDialogCustom2.ButtonInfo buttonInfo = new AlertDialogCustom2.ButtonInfo();
            buttonInfo.text = "我知道了";
            buttonInfo.listener = (dialog1, which) -> onDialogConfirmed(dialog1, which);
            AlertDialogCustom2 alertDialog = AlertDialogFactory.createWithTitle(this, "", "指纹验证不成功，你可在\"我的-设置-账号安全\"-中继续设置", buttonInfo);
            // Not cancelable, so the button is the only exit and the caller is sure to receive -1.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    @Override
    public void configWidgetHook(final PageModel widgetConfig) {
        super.configWidgetHook(widgetConfig);
        widgetConfig.navState.visible.setValue(Boolean.TRUE);
        widgetConfig.navState.shareVisible.setValue(Boolean.FALSE);
        widgetConfig.style.getValue().enablePullDownRefresh = Boolean.valueOf(false);
        widgetConfig.style.getValue().navigationBarTitleText = "开启指纹解锁";
        App.Style style = widgetConfig.style.getValue();
        style.navigationBarBackgroundColor = "#FFFFFF";
        // The edited style object is set back into the holder after the background change.
        widgetConfig.style.setValue(style);
    }

    @Override
    public void onClick(View view) {
        // Any view other than the confirm button is handled as the cancel button.
        if (view.getId() == PasswordIds.confirmButton) {
            BiometricVerifier verifier = new BiometricVerifier();
            verifier.setListener((isSuccess, paramInt, paramString) -> onVerifyResult(isSuccess, paramInt, paramString));
            verifier.authenticateActivity(this, VerifyType.TYPE_SETTING);
        } else {
            if (this.callbackReceiver != null) {
                // This path sends an empty Bundle, whereas the navigation-icon path sends null.
                this.callbackReceiver.send(ErrorCodeSource.cancelCode(), new Bundle());
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.setContentView(PasswordLayouts.fennovex_password_activity_finger_setting);
        this.callbackReceiver = (ResultReceiver)this.getIntent().getParcelableExtra("callback");
        this.bindClickListeners();
        // The scene is "login" when signed in and "normal" otherwise.
        this.reporter.withVParam1(LoginState.isLoggedIn() ? "login" : "normal").withVParam2("setting").browse("app_native.bio_verify.open_page");
    }

    /**
     * Sends the cancel code but does not call finish itself; it returns false.
     */
    @Override
    public boolean onNaviBarLeftIconClick() {
        if (this.callbackReceiver != null) {
            this.callbackReceiver.send(ErrorCodeSource.cancelCode(), null);
        }
        return false;
    }

    /**
     * Empty, so the hardware back key neither closes the page nor notifies the caller.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The container-flag, JS-value and animator methods all delegate to PageContainerUtils with
     * this activity.
     */
    @Override
    public Object getContainerFlag(String paramString) { return PageContainerUtils.getContainerFlag(this, paramString); }

    @Override
    public Object getContainerFlag(String paramString, Object paramObject) { return PageContainerUtils.getContainerFlagOrDefault(this, paramString, paramObject); }

    @Override
    public JSONObject getJsValueObject() { return PageContainerUtils.createPageJson(this); }

    @Override
    public WidgetPage.AnimatorHolder getPageStatusBarAnimator() { return PageContainerUtils.getAnimatorHolder(this); }

    @Override
    public void invokeCall(InvokeAction action, String method, JSONObject args, ResultCallback callback) {
        super.invokeCall(action, method, args, callback);
    }

    @Override
    public void onUserInteraction() {
        // The monitor is told before the base class handles the interaction.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void setContainerFlag(String paramString, Object paramObject) { PageContainerUtils.setContainerFlag(this, paramString, paramObject); }
}
