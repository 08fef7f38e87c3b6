/*
 * Hands a mini-program launch response straight to onResp and checks that the callback screen then
 * finishes.
 */
package com.tencent.msepay.sdk.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackActivityTest {
    @Test
    public void messengerReplyToAMiniProgramLaunchClosesTheCallbackScreen() {
        WXCallbackActivity screen = Robolectric.buildActivity(WXCallbackActivity.class).setup().get();
        assertFalse(screen.isFinishing());

        WXLaunchMiniProgram.Resp reply = new WXLaunchMiniProgram.Resp();
        // The reply carries an unpaid status, yet the screen still closes.
        reply.extMsg = "{\"pay_status\":\"UNPAID\"}";
        // Called directly, with no messenger involved, as the response callback would be.
        screen.onResp(reply);

        assertTrue(screen.isFinishing());
    }
}
