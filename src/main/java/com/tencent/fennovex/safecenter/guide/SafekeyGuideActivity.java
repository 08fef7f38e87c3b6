/*
 * Runs a two-step safe-password setup and returns the result through a caller-supplied
 * ResultReceiver. onCreate loads the receiver from saved state or intent extras and shows the
 * input fragment. The first entry opens the confirm fragment. A matching entry sends 0 with
 * "safe_password" and finishes, and a mismatch goes back to input with the backward animation. The
 * back key and the navigation icon both open a quit dialog whose confirm button sends 1000 and
 * finishes. The receiver is saved in instance state so the result can still reach the caller after
 * recreation.
 */
package com.tencent.fennovex.safecenter.guide;

import android.app.Dialog;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fennovex.config_impl.model.App;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fennovex.widget_impl.base.page.helper.WidgetConfig;
import com.tencent.fennovex.widget_impl.widget.dialog.AlertDialogCustom2;
import com.tencent.fennovex.widget_impl.widget.dialog.AlertDialogUtil;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import safekey.AnimRes;
import safekey.LayoutRes;
import safekey.ResIds;

import container.HippyPageHelper;
import container.PageHost;

import safepassword.PasswordConfirmFragment;
import safepassword.PasswordInputFragment;

import org.json.JSONObject;

@Route(
        path = "/safecenter/activity/password_guide"
)
public class SafekeyGuideActivity
        extends BaseActivity {
    /**
     * Taken from saved state first, then from the intent extras, and null if neither has it, so
     * every send checks it.
     */
    private ResultReceiver callbackReceiver;

    /**
     * Sends 1000 with no data when the user confirms quitting.
     */
    private void onQuitConfirmed(Dialog dialog, View view) {
        if (this.callbackReceiver != null) {
            this.callbackReceiver.send(1000, null);
        }
        finish();
    }

    /**
     * The flag only picks the enter animation: false on first show uses enterForward, and true
     * after a mismatch uses enterBackward. replace drops whatever fragment held the container.
     */
    private void showPasswordStep(boolean isOnQuitConfirm) {
        FragmentTransaction transation = this.getSupportFragmentManager().beginTransaction();
        transation.setCustomAnimations(isOnQuitConfirm ? AnimRes.enterBackward : AnimRes.enterForward, 0, 0, 0);
        PasswordInputFragment passwordInputFragment = new PasswordInputFragment();
        passwordInputFragment.setOnInputListener(password -> onFirstPasswordEntered(password));
        transation.replace(ResIds.fragmentContainer, passwordInputFragment);
        transation.commit();
    }

    private void showConfirmStep(String password) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimRes.enterForward, 0, 0, 0);
        PasswordConfirmFragment confirmFragment = new PasswordConfirmFragment();
        // The closure captures the first password and the fragment, so the comparison uses the
        // first entry and the result value comes from the fragment.
        confirmFragment.init(password, confirmPassword -> onPasswordConfirmed(password, confirmFragment, confirmPassword));
        transaction.replace(ResIds.fragmentContainer, confirmFragment);
        transaction.commit();
    }

    @Override
    public void configWidgetHook(WidgetConfig widgetConfig) {
        super.configWidgetHook(widgetConfig);
        widgetConfig.pageStyle.getValue().enablePullDownRefresh = Boolean.valueOf(false);
        widgetConfig.pageOptions.loadingEnabled.setValue(Boolean.valueOf(false));
        widgetConfig.pageOptions.navigationBarVisible.setValue(Boolean.valueOf(true));
        widgetConfig.pageStyle.getValue().navigationBarTitleText = "";
        App.Style style = widgetConfig.pageStyle.getValue();
        style.navigationBarBackgroundColor = "#FFFFFF";
        widgetConfig.pageStyle.setValue(style);
    }

    /**
     * password must be non-null or equals throws. For example, entering "1234" then "1235" fails
     * the check and restarts at the input step, where both entries must be typed again. On a
     * match, the bundle carries getSafePassword() from the fragment, not confirmPassword.
     */
    private void onPasswordConfirmed(String password, PasswordConfirmFragment confirmFragment, String confirmPassword) {
        if (password.equals(confirmPassword)) {
            Bundle bundle = new Bundle();
            bundle.putString("safe_password", confirmFragment.getSafePassword());
            if (callbackReceiver != null) {
                callbackReceiver.send(0, bundle);
            }
            finish();
        } else {
            showPasswordStep(true);
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(LayoutRes.activitySafekeyGuide);
        // Saved state takes precedence over the intent when the activity is recreated.
        if (paramBundle != null) {
            this.callbackReceiver = (ResultReceiver)paramBundle.getParcelable("callback");
        } else if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            this.callbackReceiver = (ResultReceiver)this.getIntent().getExtras().getParcelable("callback");
        }
        // Also runs on recreation, so a recreated page restarts at the input step with a new
        // fragment.
        showPasswordStep(false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle paramBundle) {
        super.onRestoreInstanceState(paramBundle);
        // Runs after onCreate and reassigns the receiver; it becomes null if the bundle lacks
        // "callback".
        this.callbackReceiver = (ResultReceiver)paramBundle.getParcelable("callback");
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        // Stored only when present, which matches the null handling on restore.
        if (this.callbackReceiver != null) {
            paramBundle.putParcelable("callback", this.callbackReceiver);
        }
        super.onSaveInstanceState(paramBundle);
    }

    /**
     * The first button's handler does nothing, and only the second button quits and notifies the
     * caller.
     */
    public void quitSettingTip() {
        AlertDialogCustom2.ButtonInfo btnInfo1 = new AlertDialogCustom2.ButtonInfo();
        btnInfo1.text = "取消";
        btnInfo1.listener = (dialog, which) -> onCancelClicked(dialog, which);
        AlertDialogCustom2.ButtonInfo btnInfo2 = new AlertDialogCustom2.ButtonInfo();
        btnInfo2.text = "确定";
        btnInfo2.listener = (dialog, which) -> onQuitConfirmed(dialog, which);
        AlertDialogUtil.createTwoButtonDialog(this, "", "确认退出密码设置？", btnInfo1, btnInfo2).setMessageGravity(17).show();
    }
    private static void onCancelClicked(Dialog dialog, View which) {
    }

    private void onFirstPasswordEntered(String password) {
        showConfirmStep(password);
    }

    @Override
    public Object getContainerFlag(String paramString) { return HippyPageHelper.getContainerFlag(this, paramString); }

    @Override
    public Object getContainerFlag(String paramString, Object paramObject) { return HippyPageHelper.getContainerFlagOrDefault(this, paramString, paramObject); }

    @Override
    public JSONObject getJsValueObject() { return HippyPageHelper.getJsValueObject(this); }

    @Override
    public PageHost.PageStatusBarAnimator getPageStatusBarAnimator() { return HippyPageHelper.getPageStatusBarAnimator(this); }

    /**
     * The hardware back key goes through the same quit confirmation as the navigation icon, so it
     * never closes the page directly.
     */
    @Override
    public void onBackPressed() { onNaviBarLeftIconClick();
    }

    @Override
    public boolean onNaviBarLeftIconClick() {
        quitSettingTip();
        return true;
    }

    @Override
    public void onUserInteraction() {
        // The monitor is told before the base class handles the interaction.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void setContainerFlag(String paramString, Object paramObject) { HippyPageHelper.setContainerFlag(this, paramString, paramObject); }
}
