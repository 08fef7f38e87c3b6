/*
 * Holds the optional padding and margin shared by the text, image and box styles, and answers
 * inset queries that treat a missing padding or margin as zero. The outer getters add padding and
 * margin for one side; the others return just one of them. Padding and Margin are filled from
 * JSON, with each side scaled from the 750-wide design grid.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data;

import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.FontUtils;

import org.json.JSONObject;

public abstract class BaseInfo {
    protected Padding padding;
    protected Margin margin;

    /**
     * Example: padding bottom 10 and margin bottom 5 give 15; with no margin object the result is
     * 10.
     */
    public int getBottom() {
        int bottom = 0;
        if (padding != null) {
            bottom += padding.bottom;
        }
        if (margin != null) {
            bottom += margin.bottom;
        }
        return bottom;
    }

    public int getLeft() {
        int left = 0;
        if (padding != null) {
            left += padding.left;
        }
        if (margin != null) {
            left += margin.left;
        }
        return left;
    }

    public int getRight() {
        int right = 0;
        if (padding != null) {
            right += padding.right;
        }
        if (margin != null) {
            right += margin.right;
        }
        return right;
    }

    public int getTop() {
        int top = 0;
        if (padding != null) {
            top += padding.top;
        }
        if (margin != null) {
            top += margin.top;
        }
        return top;
    }

    public int getPaddingLeft() {
        return padding != null ? padding.left : 0;
    }

    public int getPaddingTop() {
        return padding != null ? padding.top : 0;
    }

    public int getPaddingRight() {
        return padding != null ? padding.right : 0;
    }

    public int getPaddingBottom() {
        return padding != null ? padding.bottom : 0;
    }

    public int getMarginLeft() {
        return margin != null ? margin.left : 0;
    }

    public int getMarginTop() {
        return margin != null ? margin.top : 0;
    }

    public int getMarginRight() {
        return margin != null ? margin.right : 0;
    }

    public int getMarginBottom() {
        return margin != null ? margin.bottom : 0;
    }

    public static class Padding {
        public int left = 0;
        public int right = 0;
        public int top = 0;
        public int bottom = 0;

        /**
         * A null object gives a null Padding, which the getters read as zero. A missing side reads
         * as 0 and stays 0 after scaling. Example: {"left": 30} on a 1080 px wide screen gives
         * left 43 and 0 for the other sides.
         */
        public static Padding parse(JSONObject parser) {
            if (parser == null) return null;
            Padding item = new Padding();
            item.left = FontUtils.scale(parser.optInt("left"));
            item.right = FontUtils.scale(parser.optInt("right"));
            item.top = FontUtils.scale(parser.optInt("top"));
            item.bottom = FontUtils.scale(parser.optInt("bottom"));
            return item;
        }
    }

    public static class Margin {
        public int left = 0;
        public int right = 0;
        public int top = 0;
        public int bottom = 0;

        /**
         * Reads and scales the sides the same way as Padding.parse.
         */
        public static Margin parse(JSONObject parser) {
            if (parser == null) return null;
            Margin item = new Margin();
            item.left = FontUtils.scale(parser.optInt("left"));
            item.right = FontUtils.scale(parser.optInt("right"));
            item.top = FontUtils.scale(parser.optInt("top"));
            item.bottom = FontUtils.scale(parser.optInt("bottom"));
            return item;
        }
    }

    /**
     * Vertical offset kinds that TextStyle.Builder.script sets from "super" and "sub".
     */
    public enum TextScript {
        SUPER,
        SUB
    }

    /**
     * Decoration kinds that TextStyle.Builder.line sets from "bottom" and "middle".
     */
    public enum TextLine {
        UNDERLINE,
        STRIKETHROUGH
    }
}
