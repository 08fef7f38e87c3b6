/*
 * Hosts the gesture unlock fragment and hands it the whole extras bundle as its arguments. The
 * toolbar back action reports cancellation through the "callback" ResultReceiver. The toolbar
 * title is set only when "auth" is 1, taken from the "title" extra. The activity finishes when the
 * registered login observer fires. On every resume it sends 0 and closes if the password service
 * reports the gesture lock as off.
 */
package com.tencent.fennovex.password.gesturelock;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.business.helper.KAppUtils;
import com.cybelio.kmm.business.helper.KCookieHelper;
import com.tencent.fennovex.BaseActivity;
import com.tencent.fennovex.api.IPasswordService;
import com.tencent.fennovex.statistics.LctMTAReporter;
import com.tencent.fennovex.widget.base.page.widget.ExtToolbar;

import app.config.LaunchStore;
import app.res.LayoutIds;
import app.res.ViewIds;
import jsbridge.ErrorCodeSource;
import model.CookieInfo;
import page.state.WebPageState;
import router2.ServiceLocator;

@Route(path = "/password/activity/gesture_login")
public class GuestureUnLockActivity extends BaseActivity {
    private ResultReceiver callback;
    /**
     * Read from the "auth" extra. A value of 1 also enables the custom title.
     */
    private int authType = 0;
    private LctMTAReporter reporter = new LctMTAReporter("/app/lct/pages/gesture");

    private void onBackClick(View view) {
        if (callback != null) {
            callback.send(ErrorCodeSource.cancelCode(), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_container);
        Intent intent = getIntent();
        callback = intent.getParcelableExtra("callback");
        ExtToolbar mToolbar = findViewById(ViewIds.toolbar);

        // Stays null unless authType is 1 and a "title" extra exists. In that case the referrer
        // value is left unset.
        String title = null;
        Bundle ext = intent.getExtras();
        if (ext != null) {
            authType = ext.getInt("auth", 0);
            if (authType == 1) {
                title = ext.getString("title");
            }
        }

        WebPageState pageState = new WebPageState();
        if (title != null) {
            pageState.getReferrer().setValue(title);
        }
        pageState.getIsFloating().setValue(shouldApplyEdgeToEdge());
        pageState.getCanGoForward().setValue(false);
        mToolbar.bindState(this, pageState);
        mToolbar.setFinishOnClick(true, this::onBackClick);

        Fragment guestureFragment = new GuestureUnLockFragment();
        if (ext != null) {
            // The fragment receives the same bundle as the activity, so it sees the same extras,
            // including the callback.
            guestureFragment.setArguments(ext);
        }
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(ViewIds.fragmentContainer, guestureFragment);
        tx.setCustomAnimations(0, 0, 0, 0);
        tx.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        reporter.withVParam1(KCookieHelper.isLoggedIn() ? "login" : "normal")
                .withVParam2("verify")
                .browse("app_native.gest_verify.open_page",
                    "app_native.gest_verify.switch_more");

        LaunchStore.setLaunchMode("verify");
        // Whatever cookie info arrives, onVerified only finishes the activity; the argument is
        // never read.
        KAppUtils.registerLoginObserver(this, cookieInfo -> onVerified(cookieInfo));
    }

    private Boolean onVerified(CookieInfo cookieInfo) {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IPasswordService passwordService = ServiceLocator.get(IPasswordService.class);
        // Checked on every resume, not only at creation, so the screen closes with success
        // whenever the gesture lock is found off.
        if (!passwordService.isGestrueOpen()) {
            // Read again from the intent rather than taken from the field; both come from the same
            // "callback" extra.
            ResultReceiver callback = getIntent().getParcelableExtra("callback");
            if (callback != null) {
                callback.send(0, null);
            }
            finish();
        }
    }
}
