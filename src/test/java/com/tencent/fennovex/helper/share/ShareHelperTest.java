package com.tencent.fennovex.helper.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelio.widget.dialog.share.BottomShareDialog;
import com.tencent.fennovex.page.InvokeAction;
import com.tencent.fennovex.page.PageContext;
import com.tencent.fennovex.share.model.ADSlotConfig;
import com.tencent.fennovex.share.model.SharePanelConfig;
import com.tencent.fennovex.share.model.SharePanelItem;
import com.tencent.fennovex.share.model.ShareScene;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import callback.ResultCallback;
import callback.ShareCallback;
import page.PageStyleHelper;
import page.state.NaviBarEventListener;
import resources.R;
import router2.RouterInitializer;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /** An item that the page adds shows in the share sheet; a tap tells the page's callback the
     * scene and runs the scene's action on the page (refresh). */
    @Test
    public void addedItemShowsInTheSheetAndATapRunsIt() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        PageContext page = PageStyleHelper.createPageContext("https://www.a.example/p", null, new Page(calls));

        page.getBridge().shareToScene(ShareScene.refresh, new HashMap<String, Object>());
        page.getBridge().mergeAndShow(activity, 1, new ShareCallback() {
            @Override
            public void onResult(String result) {
                calls.add("result:" + result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BottomShareDialog);
        ViewGroup items = dialog.findViewById(R.id.flex_items);
        assertEquals(1, items.getChildCount());
        TextView label = items.getChildAt(0).findViewById(R.id.item_title);
        assertEquals("刷新", label.getText().toString());
        // the item shows its label on the sheet
        assertTrue(label.getGlobalVisibleRect(new Rect()));

        items.getChildAt(0).performClick();
        assertEquals(List.of("result:refresh", InvokeAction.Refresh + ":"), calls);
    }

    /** A page's sheet with an ad slot (the bridge's showSharePanel with adSlot) shows the slot's
     * banner on its colour with the slot's text. */
    @Test
    public void adSlotShowsItsBannerWithItsText() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageContext page = PageStyleHelper.createPageContext("https://www.a.example/p", null, new Page(new ArrayList<>()));
        SharePanelConfig config = new SharePanelConfig();
        config.setAdSlot(new ADSlotConfig(null, "#FF3366", null, "开户有礼", null));

        page.getBridge().showSharePanel(activity, List.of(new SharePanelItem("refresh", new HashMap<>())), config, 1, null);
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.ad_text);
        assertEquals("开户有礼", text.getText().toString());
    }

    private static class Page implements NaviBarEventListener {
        private final List<String> calls;

        Page(List<String> calls) {
            this.calls = calls;
        }

        @Override
        public void invokeCall(InvokeAction action, String str, JSONObject json, ResultCallback callback) {
            calls.add(action + ":" + str);
        }

        @Override
        public void onMenuIconClick() {
        }

        @Override
        public boolean onNaviBarLeftIconClick() {
            return true;
        }

        @Override
        public boolean onNaviBarLeftXIconClick() {
            return true;
        }

        @Override
        public void onToolbarClick() {
        }
    }
}
