package com.tencent.could.huiyansdk.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.could.huiyansdk.api.HuiYanAuth;
import com.tencent.could.huiyansdk.api.HuiYanAuthResultListener;
import com.tencent.could.huiyansdk.entity.AuthConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainAuthActivityTest {
    @Test
    public void faceCheckOpensTheCheckScreenAndReportsThatTheCheckIsUnavailable() {
        Application app = RuntimeEnvironment.getApplication();
        HuiYanAuth.init(app);
        HuiYanAuth.setFaceIdTokenCreateFunction(() -> "face-token");
        int[] failCode = {0};
        HuiYanAuth.startHuiYanAuth(new AuthConfig(), new HuiYanAuthResultListener() {
            @Override
            public void onSuccess(String reason) {
                failCode[0] = -1;
            }

            @Override
            public void onFail(int errorCode, String failReason, String faceId) {
                failCode[0] = errorCode;
            }
        });

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainAuthActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MainAuthActivity> screen = Robolectric.buildActivity(MainAuthActivity.class, started).setup();

        assertEquals(210, failCode[0]);
        assertTrue(screen.get().isFinishing());
    }
}
