package com.tencent.fennovex.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.tencent.fennovex.share.model.SharePanelItem;
import com.tencent.fennovex.share.model.ShareScene;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import router2.RouterInitializer;

/** Share actions as the share sheet runs them: the tapped scene's action. */
@RunWith(RobolectricTestRunner.class)
public class ShareActionsTest {

    private static Map<String, Object> page() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null);
        Map<String, Object> config = new HashMap<>();
        config.put("title", "Fund report");
        config.put("desc", "Weekly");
        config.put("link", "https://www.a.example/report");
        return config;
    }

    /** Friends and moments: the page's link goes to the messenger as a web page message, to a chat
     * for friends and to moments for the timeline scene. */
    @Test
    public void messengerScenesSendThePageAsAWebPage() {
        Context context = RuntimeEnvironment.getApplication();
        WXAPIFactory.SENT.clear();
        ShareScene.appMessage.getOperater().dispatchShare(context, new SharePanelItem("appMessage", page()), null);
        ShareScene.timeline.getOperater().dispatchShare(context, new SharePanelItem("timeline", page()), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, WXAPIFactory.SENT.size());
        SendMessageToWX.Req friends = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.SENT.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friends.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("Fund report", moments.message.title);
        assertEquals("https://www.a.example/report", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
    }

    /** Copy link: the title and the link land on the clipboard. */
    @Test
    public void copyLinkPutsTitleAndLinkOnTheClipboard() {
        Context context = RuntimeEnvironment.getApplication();
        ShareScene.copyLink.getOperater().dispatchShare(context, new SharePanelItem("copyLink", page()), null);
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Fund reporthttps://www.a.example/report", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
