/*
 * Runs a two-step password setup: a guide fragment collects the first entry, then a setup fragment
 * collects the confirmation. On a match, the setup fragment's safe password goes back through a
 * ResultReceiver supplied by the launcher. The receiver is read from saved state on recreation, or
 * else from the intent extras, and is kept across recreation under the key callback. A mismatch
 * returns to the guide with a backward animation. Leaving through the back key or the title-bar
 * icon first asks for confirmation, then reports result code 1000 with no data.
 */
package com.tencent.fortuneplat.safecenter.guide;

import android.app.Dialog;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import safekey.PasswordSetupFragment;
import safekey.SafekeyGuideFragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fortuneplat.config_impl.model.App;
import com.tencent.fortuneplat.safecenter.SafecenterIds;
import com.tencent.fortuneplat.safecenter.SafecenterLayouts;
import com.tencent.fortuneplat.safecenter.TransitionAnimRes;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fortuneplat.widget_impl.base.page.helper.PageWidgetState;
import com.tencent.fortuneplat.widget_impl.widget.dialog.AlertDialogCustom2;
import com.tencent.fortuneplat.widget_impl.widget.dialog.AlertDialogFactory;

import container.ContainerFlagHelper;
import container.PageStatusBarHelper;

import java.util.ArrayList;

import common.PageAuthorizer;

/**
 * 密码规则引导页
 */
@Route(path = "/safecenter/activity/password_guide")
public class SafekeyGuideActivity extends BaseActivity {

    /**
     * Receiver for the outcome; it can stay null when the launcher passed none, so each send is
     * guarded and the page finishes either way.
     */
    private ResultReceiver resultCallback;

    /**
     * Replaces the guide with the confirmation fragment. The first entry is captured in the
     * lambda, so the later comparison needs no field on the activity.
     */
    private void showPasswordConfirm(String password1) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(TransitionAnimRes.enterForward, 0, 0, 0);
        PasswordSetupFragment passwordSetupFragment = new PasswordSetupFragment();
        passwordSetupFragment.setup(password1, password2 -> verifyPassword(password1, passwordSetupFragment, password2));
        transaction.replace(SafecenterIds.fragmentContainer, passwordSetupFragment);
        transaction.commit();
    }

    private void onFirstPasswordEntered(String password) {
        showPasswordConfirm(password);
    }

    /**
     * On a match, the bundle carries getSafePassword() from the setup fragment under safe_password
     * with result code 0, rather than either raw entry. On a mismatch, a fresh guide replaces the
     * setup fragment and both entries start over.
     */
    private void verifyPassword(String password, PasswordSetupFragment passwordSetupFragment, String password2) {
        if (password.equals(password2)) {
            Bundle bundle = new Bundle();
            String safePasswd = passwordSetupFragment.getSafePassword();
            bundle.putString("safe_password", safePasswd);
            if (resultCallback != null) {
                resultCallback.send(0, bundle);
            }
            finish();
        } else {
            showGuide(true);
        }
    }

    /**
     * Builds a new guide fragment on each call. isError true picks the enterBack animation used
     * after a mismatch; false picks the forward animation used on first show.
     */
    private void showGuide(boolean isError) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(isError ? TransitionAnimRes.enterBack : TransitionAnimRes.enterForward, 0, 0, 0);
        SafekeyGuideFragment safekeyGuideFragment = new SafekeyGuideFragment();
        safekeyGuideFragment.setOnPasswordEnteredListener(this::onFirstPasswordEntered);
        transaction.replace(SafecenterIds.fragmentContainer, safekeyGuideFragment);
        transaction.commit();
    }

    @Override
    public void configWidgetHook(PageWidgetState state) {
        super.configWidgetHook(state);
        state.titleBar.visible.setValue(true);
        state.bottomBar.visible.setValue(false);
        state.titleBar.divider.setValue(false);
        state.titleBar.backButton.setValue(true);
        state.style.getValue().navigationBarTitleText = "";
        App.Style st = state.style.getValue();
        st.navigationBarBackgroundColor = ("#FFFFFF");
        state.style.setValue(st);
    }

    @Override
    public void onBackPressed() {
        onNaviBarLeftIconClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SafecenterLayouts.fragmentHostLayout);
        // Saved state wins over the intent so that a recreated activity keeps its receiver;
        // onRestoreInstanceState later reads the same key again.
        if (savedInstanceState != null) {
            resultCallback = savedInstanceState.getParcelable("callback");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            resultCallback = getIntent().getExtras().getParcelable("callback");
        }
        // Runs on every create, including recreation, where replace puts a new guide fragment in
        // the container.
        showGuide(false);
    }

    @Override
    public boolean onNaviBarLeftIconClick() {
        quitSettingTip();
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        resultCallback = savedInstanceState.getParcelable("callback");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The receiver is written only when present, so a page launched without one restores null.
        if (resultCallback != null) {
            outState.putParcelable("callback", resultCallback);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows a centred two-button dialog with an empty title. Cancel runs an empty handler and
     * confirm runs onQuitConfirmed.
     */
    public void quitSettingTip() {
        AlertDialogCustom2.DialogButtonConfig cancel = new AlertDialogCustom2.DialogButtonConfig();
        cancel.text =("取消");
        cancel.onClick = (dialog, v) -> onQuitCancelled(dialog, v);

        AlertDialogCustom2.DialogButtonConfig sure = new AlertDialogCustom2.DialogButtonConfig();
        sure.text =("确定");
        sure.onClick = (dialog, v) -> onQuitConfirmed(dialog, v);
        AlertDialogFactory.create(this, "","确认退出密码设置？", cancel, sure)
                .setMessageGravity(Gravity.CENTER).show();
    }

    private static void onQuitCancelled(Dialog dialog, View v) {

    }

    /**
     * Code 1000 with a null bundle is sent only when quitting is confirmed, which keeps it apart
     * from the 0 sent after matching entries.
     */
    private void onQuitConfirmed(Dialog dialog, View v) {
        if (resultCallback != null) {
            resultCallback.send(1000, null);
        }
        finish();
    }



    /**
     * This method and the three container-flag and status-bar methods below delegate to
     * ContainerFlagHelper, passing this activity as the owner.
     */
    @Override
    public Object getContainerFlag(String key) {
        return ContainerFlagHelper.getFlag(this, key);
    }

    @Override
    public Object getContainerFlag(String key, Object defVal) {
        return ContainerFlagHelper.getFlagOrDefault(this, key, defVal);
    }

    @Override
    public PageStatusBarHelper.StatusBarAnimator getPageStatusBarAnimator() {
        return ContainerFlagHelper.getStatusBarAnimator(this);
    }

    @Override
    public void setContainerFlag(String key, Object obj) {
        ContainerFlagHelper.setFlag(this, key, obj);
    }

    @Override
    public @Nullable
    ArrayList<Class<? extends PageAuthorizer>> modifyAuthorize() {
        return null;
    }
}
