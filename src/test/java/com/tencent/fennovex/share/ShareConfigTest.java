package com.tencent.fennovex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.fennovex.helper.share.ShareConfig;
import com.tencent.fennovex.share.model.SharePanelConfig;
import com.tencent.fennovex.share.model.SharePanelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.json.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class ShareConfigTest {

    /** The share sheet's items come from the configured template of the page's type: the
     * config's values, the page link (with the configured query added) and the image fill its
     * placeholders; each item keeps the page's own link and image. */
    @Test
    public void templateItemsCarryThePageLink() throws Exception {
        JsonObject config = new JsonObject("{\"global_icon\":\"icon.png\",\"addon_link_query\":{\"from\":\"app\"}}");
        JsonObject templates = new JsonObject("{\"web\":{\"hasMask\":false,\"info\":[{\"scene\":\"appMessage\",\"config\":"
                + "{\"link\":\"${link}\",\"imgUrl\":\"${global_icon}\"}},{\"config\":{}}]}}");

        kotlin.Pair<SharePanelConfig, List<SharePanelItem>> panel = new ShareConfig(config, templates)
                .buildPanel("web", "https://www.a.example/p?a=1", null, null);
        List<SharePanelItem> items = panel.getSecond();

        assertFalse(panel.getFirst().getHasMask());

        assertEquals(1, items.size());
        assertEquals("appMessage", items.get(0).getScene());
        assertEquals("https://www.a.example/p?a=1&from=app", items.get(0).getConfig().get("link"));
        assertEquals("icon.png", items.get(0).getConfig().get("imgUrl"));
        assertEquals("https://www.a.example/p?a=1", items.get(0).getConfig().get("origin_link"));
    }
}
