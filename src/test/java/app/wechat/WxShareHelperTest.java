/*
 * Checks under Robolectric that WxShareHelper.shareMiniProgram puts its request into
 * WXAPIFactory.SENT and registers the helper in PageRegistry.callbacks. The entry handler's answer
 * must then remove that registration. Both collections are static and outlive a test, so they are
 * cleared before the share.
 */
package app.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.wxapi.WXEntryHandler;
import cache.PageRegistry;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WxShareHelperTest {

    /** A mini-program share reaches the messenger as built; its pending callback is the one that
     * the entry handler answers, and it unregisters itself on the answer. */
    @Test
    public void miniProgramShareIsSentAndItsCallbackIsAnsweredByTheEntryHandler() {
        WXAPIFactory.SENT.clear();
        PageRegistry.callbacks.clear();
        WxShareHelper helper = new WxShareHelper();

        helper.shareMiniProgram("Fund", "", null, "", "gh_fund", "pages/index", false, 0, true,
                SendMessageToWX.Req.WXSceneSession);

        // The list was just cleared, so entry 0 is the request from this share.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals("gh_fund", mini.userName);
        assertEquals(1, mini.disableforward);
        // None of the arguments carries this text, so the description is filled in by the helper
        // itself.
        assertEquals("Sample Wealth", req.message.description);
        assertTrue(PageRegistry.callbacks.containsKey(helper));

        // An empty Resp is enough for the handler to answer the pending callback, and the callback
        // then drops its own registration.
        new WXEntryHandler().onResp(new SendMessageToWX.Resp());
        assertFalse(PageRegistry.callbacks.containsKey(helper));
    }
}
