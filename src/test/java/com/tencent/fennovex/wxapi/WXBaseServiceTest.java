package com.tencent.fennovex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
}
