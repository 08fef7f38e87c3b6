package com.tencent.fennovex.sdk_impl.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.bridge2.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeStorageTest {

    /** A page's setStorage value lands under "js_" in the session store and is read back and removed. */
    @Test
    public void pageStorageRoundTripsUnderJsPrefix() {
        assertTrue(BridgeLogger.setStoredValue("theme", "dark"));

        assertEquals("dark", BridgeLogger.getStoredValue("theme"));
        assertEquals("dark", new CacheManager().get("js_theme"));
        assertNull(new CacheManager().get("theme"));
        assertEquals("dark", JsBridgeUtils.getJsCache("theme"));

        BridgeLogger.removeStoredValue("theme");
        assertNull(BridgeLogger.getStoredValue("theme"));
    }
}
