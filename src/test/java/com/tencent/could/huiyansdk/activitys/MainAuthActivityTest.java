package com.tencent.could.huiyansdk.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import res.DialogViewIds;
import testutil.AppRouterKt;
import testutil.MainLooperWaitKt;
import testutil.PageBridge;
import testutil.StartedScreenKt;

/** In name order: the face check keeps the application of the first test that starts it, which the check screen opens in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class MainAuthActivityTest {

    /** A web page asks for a face check through the bridge (startHuiYanFaceVerify): with the camera
     * allowed the check screen opens; the check is a device-and-server service that is not here, so
     * the screen closes and the page hears the failure with the check's own code. */
    @Test
    public void pageFaceCheckOpensTheCheckScreenAndHearsThatTheCheckIsUnavailable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouterKt.initRouter(app);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ExternalWebViewActivity> hostScreen = Robolectric.buildActivity(ExternalWebViewActivity.class,
                new Intent().putExtra("url", "https://127.0.0.1/face")).setup();
        ExternalWebViewActivity host = hostScreen.get();
        PageBridge<ExternalWebViewActivity> web = new PageBridge<>(host);

        web.call("startHuiYanFaceVerify", "{\"data\":{\"token\":\"face-token\"},\"_dscbstub\":\"cb1\"}");
        Intent started = StartedScreenKt.nextStarted(app);
        assertEquals(MainAuthActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MainAuthActivity> screen = Robolectric.buildActivity(MainAuthActivity.class, started).setup();

        JSONObject answer = web.answer("cb1");
        assertEquals(-1, answer.getInt("retcode"));
        assertEquals(210, answer.getJSONObject("data").getInt("errorCode"));
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        hostScreen.pause().stop().destroy();
    }

    /** With the camera refused on the permission sheet, the page hears the cancel code instead of waiting. */
    @Test
    public void pageFaceCheckWithTheCameraRefusedHearsTheCancelCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouterKt.initRouter(app);
        ActivityController<ExternalWebViewActivity> hostScreen = Robolectric.buildActivity(ExternalWebViewActivity.class,
                new Intent().putExtra("url", "https://127.0.0.1/face")).setup();
        PageBridge<ExternalWebViewActivity> web = new PageBridge<>(hostScreen.get());

        web.call("startHuiYanFaceVerify", "{\"data\":{\"token\":\"face-token\"},\"_dscbstub\":\"cb1\"}");
        MainLooperWaitKt.waitOnMain(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(DialogViewIds.optionLeft).performClick();

        JSONObject answer = web.answer("cb1");
        assertEquals(-1, answer.getInt("retcode"));
        assertEquals(1000, answer.getJSONObject("data").getInt("errorCode"));
        hostScreen.pause().stop().destroy();
    }
}
