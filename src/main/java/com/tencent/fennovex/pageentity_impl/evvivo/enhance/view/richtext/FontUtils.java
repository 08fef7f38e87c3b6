/*
 * Turns a JSON string whose "children" array lists rich-text nodes into a RichTextEllipsizer
 * holding the parsed items, and caches a font loaded from the app assets. parse walks the array
 * and hands each node to parseItem, which picks parseText, parseImage or parseTag by the node's
 * "type" and drops any node it cannot use. Those parsers fill the style builders from the node's
 * "content" object. The builders pass every size through scale, so sizes in the JSON are on a
 * 750-wide design grid. All members are static, and the only shared state is the cached Typeface.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.common2.AppContext;
import app.system.DensityUtils;

import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.BoxStyle;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.ImageStyle;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.TextStyle;

import richitem.BlockItem;
import richitem.ImageItem;
import richitem.RichItem;
import richitem.TextItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FontUtils {
    /**
     * Created on the first getTypeface call and reused after that.
     */
    private static Typeface typeface;

    /**
     * Only reached from parseItem, after it has checked that "src" is non-empty. A missing
     * "clickable" reads as false.
     */
    private static ImageItem parseImage(JSONObject content) {
        ImageItem item = new ImageItem(new ImageStyle.Builder()
                .src(content.optString("src"))
                .width(content.optInt("width"))
                .height(content.optInt("height"))
                .padding(content.optJSONObject("padding"))
                .margin(content.optJSONObject("margin"))
                .build());
        item.setClickable(content.optBoolean("clickable"));
        return item;
    }

    /**
     * Returns null, which parse skips, in four cases: a null node, a node without a "content"
     * object, an "image" node with an empty "src", or any other "type". A missing "type" reads as
     * the empty string and matches no branch.
     */
    private static RichItem parseItem(JSONObject item) {
        if (item == null) return null;
        JSONObject content = item.optJSONObject("content");
        if (content == null) return null;
        if ("text".equals(item.optString("type"))) {
            return parseText(content);
        } else if ("image".equals(item.optString("type")) && !TextUtils.isEmpty(content.optString("src"))) {
            return parseImage(content);
        } else if ("tag".equals(item.optString("type"))) {
            return parseTag(content);
        }
        return null;
    }

    /**
     * The box style is always built. The text part is built only when "text" is an object, and the
     * image part only when "img" is an object with a non-empty "src". Otherwise null goes to the
     * BlockItem in its place.
     */
    private static BlockItem parseTag(JSONObject content) {
        BoxStyle.Builder boxBuilder = new BoxStyle.Builder()
                .backgroundColor(content.optString("backgroundColor"))
                .borderColor(content.optString("borderColor"))
                .borderSize(content.optInt("borderSize"))
                .radius(content.optInt("radius"))
                .padding(content.optJSONObject("padding"))
                .margin(content.optJSONObject("margin"));
        TextStyle.Builder titleBuilder = null;
        JSONObject text = content.optJSONObject("text");
        if (text != null) {
            titleBuilder = new TextStyle.Builder()
                    .text(text.optString("text"))
                    .textSize(text.optInt("textSize"))
                    .color(text.optString("textColor"))
                    .typeFace(text.optInt("typeFace"))
                    .line(text.optString("line"))
                    .script(text.optString("textScript"))
                    .family(text.optString("textFamily"))
                    .padding(text.optJSONObject("padding"))
                    .margin(text.optJSONObject("margin"));
        }
        ImageStyle.Builder imgBuilder = null;
        JSONObject img = content.optJSONObject("img");
        if (img != null && !TextUtils.isEmpty(img.optString("src"))) {
            imgBuilder = new ImageStyle.Builder()
                    .src(img.optString("src"))
                    .width(img.optInt("width"))
                    .height(img.optInt("height"))
                    .padding(img.optJSONObject("padding"))
                    .margin(img.optJSONObject("margin"));
        }
        BlockItem item = new BlockItem(titleBuilder != null ? titleBuilder.build() : null, imgBuilder != null ? imgBuilder.build() : null, boxBuilder.build());
        item.setClickable(content.optBoolean("clickable"));
        return item;
    }

    private static TextItem parseText(JSONObject content) {
        TextItem item = new TextItem(new TextStyle.Builder()
                .text(content.optString("text"))
                .textSize(content.optInt("textSize"))
                .color(content.optString("textColor"))
                .typeFace(content.optInt("typeFace"))
                .line(content.optString("line"))
                .script(content.optString("textScript"))
                .family(content.optString("textFamily"))
                .padding(content.optJSONObject("padding"))
                .margin(content.optJSONObject("margin"))
                .build());
        item.setClickable(content.optBoolean("clickable"));
        return item;
    }

    public static Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(AppContext.getApplication().getAssets(), "fonts/LCTNUMB.otf");
        }
        return typeface;
    }

    /**
     * Returns null for an empty string, JSON that does not parse, or a missing or empty "children"
     * array. Otherwise it returns an ellipsizer even when every node was dropped, so the list can
     * be empty. Example: children holding a text node, an image node with src "" and a node of
     * type "link" give a list with only the TextItem, so list positions need not match array
     * positions.
     */
    public static RichTextEllipsizer parse(String childrenString) {
        if (TextUtils.isEmpty(childrenString)) return null;
        try {
            JSONObject children = new JSONObject(childrenString);
            JSONArray nodes = children.optJSONArray("children");
            if (nodes == null || nodes.length() < 1) return null;
            List<RichItem> items = new ArrayList<>();
            for (int i = 0; i < nodes.length(); i++) {
                // A non-object entry yields null here and is skipped like any other node that
                // cannot be used.
                JSONObject item = nodes.optJSONObject(i);
                RichItem parsed = parseItem(item);
                if (parsed != null) {
                    items.add(parsed);
                }
            }
            return new RichTextEllipsizer(items);
        } catch (JSONException e) {
            new StringBuilder().append("parser exception: ").append(e);
        }
        return null;
    }

    // Scales a size given for a 750-wide design to the current screen width.
    public static int scale(int value) {
        // Multiplying before dividing keeps the fraction until the end. On a 1080 px wide screen,
        // 30 becomes 30 * 1080 / 750 = 43 after integer truncation.
        return value * DensityUtils.getScreenWidth(AppContext.getApplication()) / 750;
    }
}
