package com.tencent.fennovex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import backend.BackendServer;
import com.tencent.fennovex.share.model.SharePanelItem;
import com.tencent.fennovex.share.model.ShareScene;
import com.tencent.fennovex.page.PageContext;
import com.tencent.fennovex.widget.base.page.helper.Widget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import page.WidgetHost;
import router2.RouterInitializer;
import router2.ServiceLocator;
import router.SchemeHandlerFactory;
import com.tencent.fennovex.srouter_impl.ISrouterService;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.io.FileOutputStream;
import com.tencent.fennovex.pageentity_impl.webview.lct.LctWebViewActivity;
import com.tencent.fennovex.storage_impl.manager.AppSessionStorageFiles;
import testutil.AppBackendKt;
import testutil.StartedScreenKt;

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

    /** A mini program with no picture of its own, shared from a page that has no toolbar: it still
     * reaches the messenger, without a preview. */
    @Test
    public void miniProgramWithoutPictureIsSent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> config = page();
        config.put("type", "miniProgram");
        config.put("userName", "gh_fund");
        config.put("path", "pages/report");
        WXAPIFactory.SENT.clear();
        ShareScene.appMessage.getOperater().dispatchShare(new Host(activity), new SharePanelItem("appMessage", config), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, WXAPIFactory.SENT.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        assertEquals("gh_fund", ((WXMiniProgramObject) req.message.mediaObject).userName);
    }

    /** A page's screen whose page context has no toolbar callback. */
    private static class Host extends ContextWrapper implements WidgetHost {
        private final PageContext page = new PageContext();

        Host(Context base) {
            super(base);
        }

        @Override
        public Widget getWidget() {
            return null;
        }

        @Override
        public void bindPageContext(PageContext pageContext) {
        }

        @Override
        public PageContext getCurrentPageContext() {
            return page;
        }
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

    /** A link the page marks isNeedShortLink is copied as the short link that the back end makes of the
     * app's middle page, which carries the page's link. */
    @Test
    public void markedLinkIsCopiedShortened() {
        Context context = RuntimeEnvironment.getApplication();
        BackendServer server = testutil.AppBackendKt.startAppBackend();
        try {
            Map<String, Object> config = page();
            config.put("isNeedShortLink", true);
            ShareScene.copyLink.getOperater().dispatchShare(context, new SharePanelItem("copyLink", config), null);
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            testutil.MainLooperWaitKt.waitOnMain(() -> clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("s.example"));

            String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            assertEquals("Fund reporthttps://s.example/1", copied);
            // the middle page's url parameter holds the page's link, encoded
            assertEquals("https://www.a.example/report", Uri.decode(Uri.parse(server.longOf("https://s.example/1")).getQueryParameter("url")));
        } finally {
            server.stop();
        }
    }

    /** Save picture: with the storage permission given, a picture the page hands over as base64
     * goes into the phone's album under the app's file name and the type the page names. */
    @Test
    public void savePictureWritesThePageImageIntoTheAlbum() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, Object> config = page();
        config.put("imgUrl", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        config.put("fileType", "png");

        ShareScene.savePicture.getOperater().dispatchShare(activity, new SharePanelItem("savePicture", config), null);
        shadowOf(Looper.getMainLooper()).idle();

        ContentValues saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("sample_lct_img_\\d+\\.png"));
    }

    /** System share: the page's link goes to the system share sheet as text. */
    @Test
    public void systemShareOffersTheLinkToOtherApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareScene.systemShare.getOperater().dispatchShare(activity, new SharePanelItem("systemShare", page()), null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://www.a.example/report", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Link jump (feedback): the page's original picture is kept in the app's session storage and
     * the item's link opens with that picture's local id in place of ${localId}. */
    @Test
    public void linkJumpOpensTheLinkWithThePicturesLocalId() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File picture = new File(activity.getCacheDir(), "origin.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, Object> config = page();
        config.put("link", "lct://webview?url=https%3A%2F%2F127.0.0.1%2Ffeedback&img=${localId}");
        config.put("origin_imgUrl", "file://" + picture.getPath());
        BackendServer server = AppBackendKt.startAppBackend();
        AppBackendKt.signIn("30004");
        // the app's links, as the start registers them
        ServiceLocator.get(ISrouterService.class).registerMapping(new SchemeHandlerFactory());

        ShareScene.feedback.getOperater().dispatchShare(activity, new SharePanelItem("feedback", config), null);
        Intent started = StartedScreenKt.nextStarted(activity);
        AppBackendKt.signOut();
        server.stop();

        assertEquals(LctWebViewActivity.class.getName(), started.getComponent().getClassName());
        String localId = started.getStringExtra("img");
        assertTrue(localId.startsWith("lctLocalResource://"));
        assertTrue(AppSessionStorageFiles.forContext(activity).resolveLocalFile(localId).length() > 0);
    }
}
