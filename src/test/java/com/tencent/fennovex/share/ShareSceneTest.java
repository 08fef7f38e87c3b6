/*
 * Tests ShareScene's rules without the sheet. check() on a config map returns a Pair of a pass
 * flag and a message. A tapped item dispatches through its scene's operater to a CallInvoker that
 * records each call as "action:string".
 */
package com.tencent.fennovex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tencent.fennovex.page.InvokeAction;
import com.tencent.fennovex.share.model.SharePanelItem;
import com.tencent.fennovex.share.model.ShareScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import page.state.CallInvoker;

@RunWith(RobolectricTestRunner.class)
public class ShareSceneTest {

    /** Each scene checks the page's config by the type it names, or the scene's default type. */
    @Test
    public void scenesCheckTheConfigByType() {
        Map<String, Object> config = new HashMap<>();
        config.put("type", "miniProgram");
        config.put("userName", "gh_1");
        // A miniProgram type with userName but no path fails on appMessage, with the message
        // naming path.
        assertEquals(new Pair<>(false, "缺少参数path"), ShareScene.appMessage.check(config));
        // timeline rejects the miniProgram type whatever the other fields hold.
        assertEquals(new Pair<>(false, "该场景不支持小程序分享"), ShareScene.timeline.check(config));

        config.clear();
        config.put("title", "t");
        // With no type given, feedback checks by its default type, which requires link.
        assertEquals(new Pair<>(false, "缺少参数link"), ShareScene.feedback.check(config));
        config.put("type", "video");
        config.put("imgUrl", "https://img");
        assertEquals(new Pair<>(false, "缺少参数desc"), ShareScene.douyin.check(config));
        config.put("desc", "d");
        // Adding desc moves douyin's failure on to videoUrl, so desc is reported first when both
        // are missing.
        assertEquals(new Pair<>(false, "缺少参数videoUrl"), ShareScene.douyin.check(config));
        // Messenger scenes are offered only when the messenger is there (the stand-in has none).
        assertFalse(ShareScene.appMessage.available());
        // xiaohongshu has no operater, so it has no share action.
        assertNull(ShareScene.xiaohongshu.getOperater());
    }

    /** A tapped item first runs the page's JS callback, then its scene's action (refresh). */
    @Test
    public void tappedItemRunsThePageCallbackThenItsAction() {
        List<String> calls = new ArrayList<>();
        // Records only the action and the string; the callback is ignored.
        CallInvoker page = (action, str, json, callback) -> calls.add(action + ":" + str);
        Map<String, Object> config = new HashMap<>();
        config.put("callback", "window.onShare('refresh')");
        SharePanelItem item = new SharePanelItem("refresh", config);

        // The calls are asserted right after dispatch, with no looper idle in between.
        item.shareScene().getOperater().dispatchShare(RuntimeEnvironment.getApplication(), item, page);

        // The JS call comes first with the config's callback text, then Refresh with an empty
        // string, which shows as "Refresh:" rather than "null".
        assertEquals(List.of(InvokeAction.JS + ":window.onShare('refresh')", InvokeAction.Refresh + ":"), calls);
    }
}
