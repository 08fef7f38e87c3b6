/*
 * Checks that sharing a web page through the sdk service from ServiceLocator yields a
 * SendMessageToWX request with the scene, title, description and URL it was given, using a local
 * PNG file as the preview source.
 */
package com.tencent.fennovex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.tencent.fortuneplat.wxsdk_impl.IWXSdkService;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import router2.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class WxShareTest {

    /** Route /wxsdk/service/wxsdk: a web page shared to moments reaches the messenger as the
     * message the app built, with the page's picture as its preview. */
    @Test
    public void sharedPageReachesTheMessengerAsBuilt() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared right before the share so that index 0 is its request.
        WXAPIFactory.SENT.clear();

        ServiceLocator.get(IWXSdkService.class).share().shareWebpage(null, SendMessageToWX.Req.WXSceneTimeline,
                "Fund report", "https://example.com/report", "Weekly", "file://" + picture.getPath());

        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Fund report", req.message.title);
        assertEquals("Weekly", req.message.description);
        assertEquals("https://example.com/report", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // Only the presence of the preview bytes is checked, not their size or content.
        assertNotNull(req.message.thumbData);
    }
}
