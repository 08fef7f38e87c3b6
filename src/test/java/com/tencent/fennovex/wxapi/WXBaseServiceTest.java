package com.tencent.fennovex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import com.tencent.fennovex.wxbase.WXBaseService;
import android.content.Intent;
import android.os.Looper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.tencent.fennovex.wxbase.IWXBaseService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import router2.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class WXBaseServiceTest {

    /** Route /wxbase/service/wxbase: a request the messenger can't take goes to the app's
     * fallback with the request's name. */
    @Test
    public void undeliveredRequestGoesToTheFallback() {
        IWXBaseService service = ServiceLocator.get(IWXBaseService.class);
        List<String> fallbacks = new ArrayList<>();
        service.initialize(RuntimeEnvironment.getApplication(), msg -> fallbacks.add(msg));

        assertFalse(service.isWxAppInstalled());
        service.sendReq(new SendAuth.Req());
        assertEquals(List.of("sendReq: Req"), fallbacks);
    }

    /** The messenger's refresh broadcast makes the base service register the app with it again. */
    @Test
    public void refreshBroadcastRegistersTheAppAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // started as the router starts it (the router keeps an earlier test's instance, whose
        // receiver went with that test's application)
        new WXBaseService().init(app);
        WXAPIFactory.REGISTERED.clear();

        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("WX_APP_ID_PLACEHOLDER"), WXAPIFactory.REGISTERED);
    }
}
