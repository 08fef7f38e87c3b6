package com.tencent.fennovex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.wxbase.IWXBaseService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import router2.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class WXBaseServiceTest {

    /** Route /wxbase/service/wxbase: the refresh receiver listens, and a request the messenger
     * can't take goes to the app's fallback with the request's name. */
    @Test
    public void undeliveredRequestGoesToTheFallback() {
        IWXBaseService service = ServiceLocator.get(IWXBaseService.class);
        List<String> fallbacks = new ArrayList<>();
        service.initialize(RuntimeEnvironment.getApplication(), msg -> fallbacks.add(msg));

        assertFalse(service.isWxAppInstalled());
        service.sendReq(new SendAuth.Req());
        assertEquals(List.of("sendReq: Req"), fallbacks);

        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // The receiver is registered on the service's own context.
        Application app = (Application) ((BaseService) service).getContext().getApplicationContext();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.matchAction(refresh.getAction())));
    }
}
