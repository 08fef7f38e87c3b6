/*
 * Runs a two-step gesture-password flow in one fragment container: a setup fragment collects a
 * pattern, then a verify fragment is given that pattern and reports a result back to
 * onPatternComplete. On a true result the MD5 of the pattern string is stored through the password
 * service and the screen closes; otherwise setup restarts after one second. The int extra "type"
 * picks the title, the toast wording, whether the finger lock is reset, and which confirmation
 * dialog back or the left nav icon opens. Both fragments are created on first use and kept in
 * fields, so later swaps reuse the same instances.
 */
package com.tencent.fennovex.password.gesturelock;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.fennovex.config_impl.model.App;
import com.tencent.fennovex.login_api.ILoginService;
import com.tencent.fennovex.password.IPasswordService;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fennovex.widget_impl.widget.dialog.AlertDialogCustom2;

import app.core.common.PluginBase;
import app.dialog.AlertDialogs;
import app.fingerprint.GestureSetupFragment;
import app.fingerprint.GestureVerifyFragment;
import router2.ServiceLocator;
import app.toast.Toaster;
import app.ui.sheet.IdRes;
import app.ui.sheet.LayoutRes2;
import f.h.g.f0.page.state.PageState;
import util.Md5Util;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/password/activity/setting_lock")
public class GuestrueSettingActivity extends BaseActivity {
    public GestureSetupFragment gestureSetupFragment;
    public GestureVerifyFragment gestureVerifyFragment;
    /**
     * 0 means a first-time setting and 1 means a change. Any other value gets the change title but
     * the first-time toast and exit dialog, because onCreate tests for 0 while the toast and
     * quitSettingTip test for 1.
     */
    public int type = 0;

    @Override
    public void configWidgetHook(PageState pageState) {
        super.configWidgetHook(pageState);
        pageState.navBar.enabled.setValue(false);
        pageState.pullRefresh.enabled.setValue(false);
        App.Style style = pageState.style.getValue();
        style.navigationBarBackgroundColor = "#FFFFFF";
        pageState.style.setValue(style);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly. It opens the same dialog as the left nav icon,
        // so the screen only closes through a dialog choice or a successful verify.
        onNaviBarLeftIconClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_gesture_setting);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("type", 0);
            String title = extras.getString("title");
            if (!TextUtils.isEmpty(title)) {
                getWidgetConfig().navBar.enabled.setValue(true);
                getWidgetConfig().style.getValue().navigationBarTitleText = title;
            }
        }
        // The nav bar is turned on here whether or not a title extra was supplied.
        getWidgetConfig().navBar.enabled.setValue(true);
        String title;
        if (type == 0) {
            title = "设置手势密码";
        } else {
            title = "修改手势密码";
        }
        getWidgetConfig().style.getValue().navigationBarTitleText = title;

        // The flow always starts at the setup step, with no animation (0, 0).
        switchToSetup(0, 0);
    }

    @Override
    public boolean onNaviBarLeftIconClick() {
        quitSettingTip();
        return true;
    }

    private void retrySetup() {
        switchToSetup(0, 0);
    }

    private void onPatternComplete(boolean isSetup, final List pattern) {
        if (isSetup) {
            // Only the MD5 of the pattern's string form is stored; the cell list itself is not
            // kept.
            ServiceLocator.getService(IPasswordService.class).putGesturePsd(Md5Util.md5(LockPatternView.patternToString(pattern)));

            Toaster.showMessage(String.format("手势密码%s成功", type == 1 ? "修改" : "设置"));
            // The finger lock is reset only on a first-time setup. Its callback is empty, and
            // finish() runs right away without waiting for it.
            if (type == 0) {
                ServiceLocator.getService(IPasswordService.class).resetFingerLock(GuestrueSettingActivity.this, (success, retCode, retMessage, data) -> {

                });
            }
            finish();
        } else {
            // On failure, a retry is posted to the main thread after 1000 ms. The check inside
            // skips the retry if the screen is closing.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The screen may have finished or been destroyed during the delay.
                    if (!isDestroyed() && !isFinishing()) {
                        retrySetup();
                    }
                }
            }, 1000);
        }
    }


    public void quitSettingTip() {
        // In change mode the user may abandon: "yes" finishes the screen and "no" leaves it open.
        if (type == 1) {
            AlertDialogCustom2.ButtonParams no = new AlertDialogCustom2.ButtonParams();
            no.text = "否";
            no.listener = (dialog, button) -> {

            };

            AlertDialogCustom2.ButtonParams yes = new AlertDialogCustom2.ButtonParams();
            yes.text = "是";
            yes.listener = (dialog, button) -> {
                onDiscardClicked(dialog, button);
            };

            AlertDialogs.createTitledTwoButtons(this, "温馨提示", "是否放弃修改手势密码？", no, yes)
                    .setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                    .show();
        } else {
            AlertDialogCustom2.ButtonParams logout = new AlertDialogCustom2.ButtonParams();
            logout.text = "退出登录";
            logout.listener = (dialog, button) -> {
                onLogoutClicked(dialog, button);
            };

            AlertDialogCustom2.ButtonParams goOn = new AlertDialogCustom2.ButtonParams();
            goOn.text = "继续设置";
            goOn.listener = (dialog, button) -> {

            };
            // In first-time mode the only exit is logging out; the other button just returns to
            // setup.
            AlertDialogs.createTitledTwoButtons(this, "安全提示", "为了保护资金安全，使用前需要先开启手势密码，如不开启将无法继续使用理财通", logout, goOn)
                    .show();
        }

    }

    private void onDiscardClicked(Dialog dialog, View button) {
        finish();
    }

    private void onLogoutClicked(Dialog dialog, View button) {
        // The user is logged out first, then sent to the login chooser route, and then this screen
        // is finished.
        ServiceLocator.getService(ILoginService.class).logout();
        ARouter.getInstance().build("/activity/login/choose").navigation();
        finish();
    }

    public final void switchToSetup(int enterAnim, int outAnim) {
        // The callback is attached only once, at creation. On later calls, such as a retry, the
        // existing instance gets lockInput() before being put back in the container.
        if (gestureSetupFragment == null) {
            gestureSetupFragment = new GestureSetupFragment();
            gestureSetupFragment.setCallback(new GestureSetupFragment.Callback() {
                @Override
                public void onFinish(List pattern) {
                    switchToVerify(pattern);
                }
            });
        } else {
            gestureSetupFragment.lockInput();
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(IdRes.fragment_container, gestureSetupFragment);
        fragmentTransaction.setCustomAnimations(enterAnim, outAnim,
                0, 0);
        // commitAllowingStateLoss lets the swap go through even if state was already saved, as can
        // happen with the delayed retry. executePendingTransactions applies it at once, so the
        // fragment is in place when this returns.
        fragmentTransaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    private void switchToVerify(final List pattern) {
        switchToVerify(pattern, 0, 0);
    }


    public final void switchToVerify(List<LockPatternView.Cell> pattern, int enterAnim, int outAnim) {
        if (gestureVerifyFragment == null) {
            gestureVerifyFragment = new GestureVerifyFragment();
            // The verify fragment reports straight to onPatternComplete through a method
            // reference.
            gestureVerifyFragment.setCallback(this::onPatternComplete);
        }
        // The latest setup pattern is handed over on every switch, so a reused verifier checks
        // against the newest entry.
        gestureVerifyFragment.setStoredPattern(pattern);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(enterAnim, outAnim,
                0, 0);
        fragmentTransaction.replace(IdRes.fragment_container, gestureVerifyFragment);
        fragmentTransaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Nullable
    @Override
    public ArrayList<Class<? extends PluginBase>> modifyAuthorize() {
        return null;
    }
}
