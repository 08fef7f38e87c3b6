/*
 * Holds one text run's content, colour, size, style flag, font family, decoration, script
 * position, and the inherited padding and margin. Builder turns the raw JSON values into these
 * fields. Colours are parsed with a black fallback, and a size of 0 becomes 14 before scaling. The
 * "line" and "script" strings map to the BaseInfo enums.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data;

import android.graphics.Color;

import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.FontUtils;

import org.json.JSONObject;

public final class TextStyle extends BaseInfo {
    private String text;
    private int color;
    private int textSize;
    private int typeFace;
    private TextLine line = null;
    private TextScript script = null;
    private String family;

    private int spare;

    public int getSpare() {
        return spare;
    }

    public String getText() {
        // Removes every plain space character on each call; other whitespace such as tabs or line
        // breaks stays. Example: "1 234 km" is returned as "1234km".
        return text.replace(" ", "");
    }

    public int getTextColor() {
        return color;
    }

    /**
     * Returns the integer read from "typeFace" unchanged.
     */
    public int getTextStyle() {
        return typeFace;
    }

    public String getFontFamily() {
        return family;
    }

    public TextLine getLine() {
        return line;
    }

    public TextScript getScript() {
        return script;
    }

    public int getTextSize() {
        return textSize;
    }

    private TextStyle() {
    }

    public static class Builder {
        private String text;
        private int color;
        private int textSize;
        private int typeFace;
        private TextLine line = null;
        private TextScript script = null;
        private String family = null;
        private Padding padding;
        private Margin margin;

        public Builder() {
        }

        public TextStyle build() {
            TextStyle style = new TextStyle();
            style.text = this.text;
            style.color = this.color;
            style.textSize = this.textSize;
            style.typeFace = this.typeFace;
            style.line = this.line;
            style.script = this.script;
            style.family = this.family;
            style.padding = this.padding;
            style.margin = this.margin;
            return style;
        }

        public Builder margin(JSONObject val) {
            margin = Margin.parse(val);
            return this;
        }

        public Builder padding(JSONObject val) {
            padding = Padding.parse(val);
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * A null or unparsable colour string, including the empty one a missing key gives, falls
         * back to opaque black.
         */
        public Builder color(String val) {
            if (val == null) {
                color = Color.BLACK;
            } else {
                try {
                    this.color = Color.parseColor(val);
                } catch (Exception e) {
                    this.color = Color.BLACK;
                }
            }
            return this;
        }

        public Builder typeFace(int val) {
            typeFace = val;
            return this;
        }

        public Builder family(String val) {
            family = val;
            return this;
        }

        /**
         * Only "middle" and "bottom" are recognised. Any other value keeps the earlier setting,
         * which is null by default and means no decoration.
         */
        public Builder line(String val) {
            if ("middle".equals(val)) {
                line = TextLine.STRIKETHROUGH;
            } else if ("bottom".equals(val)) {
                line = TextLine.UNDERLINE;
            }
            return this;
        }

        /**
         * Only "sub" and "super" are recognised; any other value leaves the script unset.
         */
        public Builder script(String val) {
            if ("sub".equals(val)) {
                script = TextScript.SUB;
            } else if ("super".equals(val)) {
                script = TextScript.SUPER;
            }
            return this;
        }

        public Builder textSize(int val) {
            // A 0, which optInt gives for a missing key, becomes 14 before scaling. On a 1080 px
            // wide screen that is 14 * 1080 / 750 = 20.
            textSize = FontUtils.scale(val == 0 ? 14 : val);
            return this;
        }
    }
}
