/*
 * Turns a JSON string whose "children" array holds {type, content} objects into RichItems and
 * wraps them in a RichTextNode. parse drives the work: parseItem checks each child and dispatches
 * on "text", "image" or "tag" to parseText, parseImage or parseTag, which copy content keys into
 * the builders of the data classes. Children that are null, lack a content object, have an unknown
 * type or are images without a src are dropped. The class also caches a font from the app assets
 * and scales design sizes to the screen width.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import app.common2.AppContext;
import richitem.ImageItem;
import richitem.RichItem;
import richitem.TagItem;
import richitem.TextItem;
import util2.DisplayUtils;

import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.DecorationInfo;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.ImageInfo;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.TextStyleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RichTextParser {
    /**
     * Loaded on the first getTypeface call and reused afterwards.
     */
    private static Typeface typeface;

    /**
     * optInt and optBoolean turn a missing width or height into 0 and a missing clickable into
     * false.
     */
    private static ImageItem parseImage(JSONObject properties) {
        ImageInfo.ImageInfoBuilder imageBuilder = new ImageInfo.ImageInfoBuilder();
        imageBuilder.setSrc(properties.optString("src"))
                .setWidth(properties.optInt("width"))
                .setHeight(properties.optInt("height"))
                .setPadding(properties.optJSONObject("padding"))
                .setMargin(properties.optJSONObject("margin"));
        ImageItem item = new ImageItem(imageBuilder.build());
        item.setClickable(properties.optBoolean("clickable"));
        return item;
    }

    private static RichItem parseItem(JSONObject node) {
        if (node == null) {
            return null;
        }
        // Every supported type keeps its properties under "content"; a child without it is
        // dropped.
        JSONObject properties = node.optJSONObject("content");
        if (properties == null) {
            return null;
        }
        String type = node.optString("type");
        if ("text".equals(type)) {
            return parseText(properties);
        } else if ("image".equals(type)) {
            // An image child with a missing or empty src is dropped rather than built.
            if (!TextUtils.isEmpty(properties.optString("src"))) {
                return parseImage(properties);
            }
            return null;
        } else if ("tag".equals(type)) {
            return parseTag(properties);
        }
        return null;
    }

    /**
     * A tag always gets decoration info, read from "backgroundColor", "borderColor", "borderSize",
     * "radius", "padding" and "margin". Its text style (the "text" object) and image (the "img"
     * object with a non-empty src) are optional and are passed as null when absent.
     */
    private static TagItem parseTag(JSONObject properties) {
        DecorationInfo.DecorationInfoBuilder decorationBuilder = new DecorationInfo.DecorationInfoBuilder();
        decorationBuilder.setBackgroundColor(properties.optString("backgroundColor"))
                .setBorderColor(properties.optString("borderColor"))
                .setBorderWidth(properties.optInt("borderSize"))
                .setCornerRadius(properties.optInt("radius"))
                .setPadding(properties.optJSONObject("padding"))
                .setMargin(properties.optJSONObject("margin"));
        JSONObject textProperties = properties.optJSONObject("text");
        TextStyleInfo.TextStyleInfoBuilder styleBuilder = null;
        if (textProperties != null) {
            styleBuilder = new TextStyleInfo.TextStyleInfoBuilder();
            // Uses the same key mapping as parseText.
            styleBuilder.setFontFamily(textProperties.optString("text"))
                    .setFontSize(textProperties.optInt("textSize"))
                    .setColor(textProperties.optString("textColor"))
                    .setLetterSpacing(textProperties.optInt("typeFace"))
                    .setTextLine(textProperties.optString("line"))
                    .setTextScript(textProperties.optString("textScript"))
                    .setLink(textProperties.optString("textFamily"))
                    .setPadding(textProperties.optJSONObject("padding"))
                    .setMargin(textProperties.optJSONObject("margin"));
        }
        JSONObject imageProperties = properties.optJSONObject("img");
        ImageInfo.ImageInfoBuilder imageBuilder = null;
        // The image is kept only when it has a non-empty src, the same check parseItem applies to
        // plain image children.
        if (imageProperties != null && !TextUtils.isEmpty(imageProperties.optString("src"))) {
            imageBuilder = new ImageInfo.ImageInfoBuilder();
            imageBuilder.setSrc(imageProperties.optString("src"))
                    .setWidth(imageProperties.optInt("width"))
                    .setHeight(imageProperties.optInt("height"))
                    .setPadding(imageProperties.optJSONObject("padding"))
                    .setMargin(imageProperties.optJSONObject("margin"));
        }
        TagItem item = new TagItem(
                styleBuilder != null ? styleBuilder.build() : null,
                imageBuilder != null ? imageBuilder.build() : null,
                decorationBuilder.build());
        item.setClickable(properties.optBoolean("clickable"));
        return item;
    }

    /**
     * The key mapping is fixed by these calls: "text" goes to setFontFamily, "typeFace" to
     * setLetterSpacing and "textFamily" to setLink. RichTextNode measures and matches words by
     * getFontFamily(), so truncation works on the "text" value.
     */
    private static TextItem parseText(JSONObject properties) {
        TextStyleInfo.TextStyleInfoBuilder styleBuilder = new TextStyleInfo.TextStyleInfoBuilder();
        styleBuilder.setFontFamily(properties.optString("text"))
                .setFontSize(properties.optInt("textSize"))
                .setColor(properties.optString("textColor"))
                .setLetterSpacing(properties.optInt("typeFace"))
                .setTextLine(properties.optString("line"))
                .setTextScript(properties.optString("textScript"))
                .setLink(properties.optString("textFamily"))
                .setPadding(properties.optJSONObject("padding"))
                .setMargin(properties.optJSONObject("margin"));
        // Only the style is passed to the constructor.
        TextItem item = new TextItem(styleBuilder.build());
        item.setClickable(properties.optBoolean("clickable"));
        return item;
    }

    public static Typeface getTypeface() {
        if (typeface == null) {
            // Created once from the bundled asset and cached in the static field.
            typeface = Typeface.createFromAsset(AppContext.getApplication().getAssets(), "fonts/LCTNUMB.otf");
        }
        return typeface;
    }

    /**
     * Returns null for an empty string, a missing or empty "children" array, or malformed JSON,
     * which is logged. If every child is dropped, a node is still built with an empty list.
     * Example: three children, one an image with an empty src, give a node with two items.
     */
    public static RichTextNode parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONArray children = root.optJSONArray("children");
            if (children == null || children.length() < 1) {
                return null;
            }
            List<RichItem> items = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                RichItem item = parseItem(children.optJSONObject(i));
                if (item != null) {
                    items.add(item);
                }
            }
            return new RichTextNode(items);
        } catch (JSONException e) {
            Log.e("RichText", "parser exception: " + e);
            return null;
        }
    }

    // Scales a value given against a 750-wide design to the current screen width
    public static int scaleByScreenWidth(int value) {
        // Example: screen width 1080 and value 30 give 1080 * 30 / 750 = 43 after integer
        // division; multiplying first keeps the fraction until the final division.
        return DisplayUtils.getScreenWidth(AppContext.getApplication()) * value / 750;
    }
}
