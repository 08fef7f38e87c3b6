/*
 * Runs a two-step gesture setup: a setup fragment collects a drawn pattern, a confirmation
 * fragment receives it, and on a confirmed match the pattern is hashed and stored through
 * IPasswordService before the activity finishes. Both fragments are created on first use and then
 * reused, and each is swapped into the same container by a replace transaction that is executed at
 * once. The "callback" ResultReceiver from the launching intent gets 0 on success and the cancel
 * code when the user backs out. The "type" extra picks the wording used for the title, the success
 * toast and the analytics.
 */
package com.tencent.fennovex.password.gesturelock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.business.helper.KCookieHelper;
import com.tencent.fennovex.BaseActivity;
import com.tencent.fennovex.api.IPasswordService;
import com.tencent.fennovex.statistics.LctMTAReporter;
import com.tencent.fennovex.widget.base.page.widget.ExtToolbar;

import app.device.PatternHasher;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.toast.ToastHelper;
import jsbridge.ErrorCodeSource;
import page.state.WebPageState;
import router2.ServiceLocator;

import java.util.List;

@Route(path = "/password/activity/setting_lock")
public class GuestureSettingActivity extends BaseActivity {
    /**
     * Read from the "type" extra. The title and analytics test for 0 while the toast tests for 1,
     * so a value of 2 gets the modify title with the setting wording in the toast.
     */
    private int settingType = 0;
    /**
     * Null when the intent carries no "callback" extra, so every send is guarded.
     */
    private ResultReceiver callback;
    private GestureSetupFragment patternFragment;
    private GestureVerifyFragment confirmFragment;
    private LctMTAReporter reporter = new LctMTAReporter("/app/lct/pages/gesture");

    /**
     * Listener for the setup fragment: it passes the drawn pattern straight to confirmation with
     * no animations.
     */
    private void onPatternEntered(List pattern) {
        showConfirmPage(pattern, 0, 0);
    }

    private void onBackClick(View view) {
        if (callback != null) {
            callback.send(ErrorCodeSource.cancelCode(), null);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and may finish the activity, but the cancel code is still sent
        // afterwards.
        super.onBackPressed();
        if (callback != null) {
            callback.send(ErrorCodeSource.cancelCode(), null);
        }
    }

    private void showSetPattern(int enterAnim, int exitAnim) {
        // On the first call the fragment is created and wired. Later calls, such as the retry
        // after a failed confirmation, reuse it and call resetState instead.
        if (this.patternFragment == null) {
            this.patternFragment = new GestureSetupFragment();
            this.patternFragment.setListener(this::onPatternEntered);
        } else {
            this.patternFragment.resetState();
        }
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(ViewIds.fragmentContainer, this.patternFragment);
        tx.setCustomAnimations(enterAnim, exitAnim, 0, 0);
        // commitAllowingStateLoss lets the swap go through even after state is saved, for example
        // from the delayed retry. executePendingTransactions then applies it synchronously.
        tx.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    private void showConfirmPage(List pattern, int enterAnim, int exitAnim) {
        if (this.confirmFragment == null) {
            this.confirmFragment = new GestureVerifyFragment();
            this.confirmFragment.setListener(this::onConfirmResult);
        }
        // Set on every call, so a reused confirmation fragment always holds the latest pattern.
        this.confirmFragment.setPattern(pattern);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // Called before replace because FragmentTransaction applies custom animations only to
        // operations added after the call.
        tx.setCustomAnimations(enterAnim, exitAnim, 0, 0);
        tx.replace(ViewIds.fragmentContainer, this.confirmFragment);
        tx.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    private void onConfirmResult(boolean result, List pattern) {
        if (result) {
            if (callback != null) {
                callback.send(0, null);
            }
            IPasswordService passwordService = ServiceLocator.get(IPasswordService.class);
            passwordService.resetGestureTryOutError();
            // Only the hash of the pattern code is stored, which is the form the unlock fragment
            // compares against.
            String basePattern = PatternHasher.hash(LockPatternView.toPatternCode(pattern));
            passwordService.putGesturePsd(basePattern);
            ToastHelper.showSuccess(String.format("手势密码%s成功", settingType == 1 ? "修改" : "设置"));
            finish();
        } else {
            // The 1000 ms delay leaves the failed confirmation on screen before the setup page
            // returns. It is posted to the main looper because fragment transactions must run on
            // the UI thread.
            new Handler(Looper.getMainLooper()).postDelayed(
                this::showSetPatternIfAlive,
                1000
            );
        }
    }

    private void showSetPatternIfAlive() {
        // The posted task is never cancelled, so it checks that the activity is still alive before
        // touching fragments.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        showSetPattern(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_container);
        ExtToolbar mToolbar = findViewById(ViewIds.toolbar);

        Intent intent = getIntent();
        Bundle ext = intent.getExtras();
        if (ext != null) {
            this.settingType = ext.getInt("type", 0);
        }
        this.callback = intent.getParcelableExtra("callback");

        String title = this.settingType == 0 ? "设置手势密码" : "修改手势密码";
        WebPageState pageState = new WebPageState();
        pageState.getReferrer().setValue(title);
        pageState.getIsFloating().setValue(shouldApplyEdgeToEdge());
        pageState.getCanGoForward().setValue(false);
        mToolbar.bindState(this, pageState);
        mToolbar.setFinishOnClick(true, this::onBackClick);
        showSetPattern(0, 0);

        reporter.withVParam1(KCookieHelper.isLoggedIn() ? "login" : "normal")
                .withVParam2(this.settingType == 0 ? "setting" : "modify")
                .browse("app_native.gest_verify.open_page",
                        "app_native.gest_verify.switch_more");
    }
}
