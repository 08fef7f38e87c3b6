package com.tencent.fennovex.url_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.tencent.fennovex.statistics.MTALikeReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common2.AppContext;
import app.deviceid.DeviceInfo;
import router2.RouterInitializer;
import router2.ServiceLocator;
import storage.ResultFactory;

/**
 * The URL service as the scheme router gets it (by its interface, from the route table) and the
 * common parameters it adds: the session key made from the device id, kept once made.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlServiceTest {

    @Before
    public void initRouter() {
        AppContext.application = RuntimeEnvironment.getApplication();
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null);
    }

    @Test
    public void serviceFromTheRouteTableAddsCommonParamsAndKeepsGivenOnes() {
        IUrlService service = ServiceLocator.get(IUrlService.class);
        assertSame(UrlService.class, service.getClass());

        Uri uri = Uri.parse(service.createUrlModifier("https://www.example.com/page?lctfrom=tab")
                .appendCommonParams("")
                .appendParam("lctfrom", "push", true, true)
                .appendParam("stat_data", "s1", true, true)
                .toString());

        String deviceId = DeviceInfo.getDeviceId();
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, ResultFactory.FACTORY.createEmpty().getString2("custom_deviceId_v1", ""));
        assertEquals(MTALikeReporter.Companion.getSessionKey(), uri.getQueryParameter("lctsessionkey"));
        assertEquals(32, uri.getQueryParameter("lctsessionkey").length());
        assertEquals("tab", uri.getQueryParameter("lctfrom"));
        assertEquals("s1", uri.getQueryParameter("stat_data"));
    }

    /** The tab bar matches a tab's link against the open page through the URI service: web links by address, app links by the key their host names. */
    @Test
    public void uriServiceMatchesLinksByTheirKeyParts() {
        IUriService uris = ServiceLocator.get(IUriService.class);
        assertTrue(uris.compareUri("https://a.com/p?x=1", "https://a.com/p?x=2"));
        assertFalse(uris.compareUri("https://a.com/p", "https://a.com/q"));
        assertTrue(uris.compareLctUri("lct://evvivo?business=fund&t=1", "lct://evvivo?business=fund"));
        assertFalse(uris.compareLctUri("lct://evvivo?business=fund", "lct://evvivo?business=gold"));
    }

    /** Links without a host (a relative page path, an app link in opaque form) are kept as they are and count as native pages. */
    @Test
    public void linksWithoutAHostAreKeptAsTheyAre() {
        IUrlService service = ServiceLocator.get(IUrlService.class);
        assertEquals("/pages/fund/detail?code=1", service.domainUrl("/pages/fund/detail?code=1"));
        assertTrue(service.isNativePage("lct:home"));
    }
}
