/*
 * Describes the box drawn around a tag item: fill and border colours, border width, corner radius,
 * and the inherited padding and margin. Values are set only through Builder, which parses colour
 * strings and scales sizes from the 750-wide design grid; the private constructor keeps other code
 * from creating one directly. The outer inset getters are overridden to leave the padding out, and
 * the padding stays available through the padding getters.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data;

import android.graphics.Color;

import app.common2.AppContext;
import app.system.DensityUtils;

import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.FontUtils;

import org.json.JSONObject;

public final class BoxStyle extends BaseInfo {

    /**
     * Two dp in px for the current display, for example 6 px at a density of 3.
     */
    private static final int MIN_BORDER = DensityUtils.dpToPx(AppContext.getApplication(), 2.0F);

    private int backgroundColor;
    private int borderColor;
    private int borderSize;
    private int radius;

    // Outer insets come from the margin only; vertical ones are at least MIN_BORDER.
    @Override
    public int getBottom() {
        // Example: with MIN_BORDER at 6 px, a margin bottom of 0 gives 6 and a margin bottom of 20
        // gives 20. The padding is never added.
        int marginBottom = margin != null ? margin.bottom : 0;
        return Math.max(marginBottom, MIN_BORDER);
    }

    @Override
    public int getLeft() {
        return margin != null ? margin.left : 0;
    }

    @Override
    public int getRight() {
        return margin != null ? margin.right : 0;
    }

    @Override
    public int getTop() {
        int marginTop = margin != null ? margin.top : 0;
        return Math.max(marginTop, MIN_BORDER);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderSize;
    }

    public int getPaddingBottom() {
        return padding != null ? padding.bottom : 0;
    }

    public int getPaddingLeft() {
        return padding != null ? padding.left : 0;
    }

    public int getPaddingRight() {
        return padding != null ? padding.right : 0;
    }

    public int getPaddingTop() {
        return padding != null ? padding.top : 0;
    }

    public int getCornerRadius() {
        return radius;
    }

    private BoxStyle() {
    }

    public static class Builder {
        private int backgroundColor;
        private int borderColor;
        private int borderSize;
        private int radius;
        private Padding padding;
        private Margin margin;

        public Builder() {
        }

        public BoxStyle build() {
            BoxStyle style = new BoxStyle();
            style.radius = this.radius;
            style.backgroundColor = this.backgroundColor;
            style.borderColor = this.borderColor;
            style.borderSize = this.borderSize;
            style.padding = this.padding;
            style.margin = this.margin;
            return style;
        }

        /**
         * A null string falls back to 0, and so does any string that Color.parseColor rejects,
         * such as the empty string optString gives for a missing key. 0 is a fully transparent
         * colour.
         */
        public Builder backgroundColor(String val) {
            if (val == null) {
                this.backgroundColor = 0;
            } else {
                try {
                    this.backgroundColor = Color.parseColor(val);
                } catch (Exception e) {
                    this.backgroundColor = 0;
                }
            }
            return this;
        }

        /**
         * Falls back to transparent 0 the same way as backgroundColor.
         */
        public Builder borderColor(String val) {
            if (val == null) {
                this.borderColor = 0;
            } else {
                try {
                    this.borderColor = Color.parseColor(val);
                } catch (Exception e) {
                    this.borderColor = 0;
                }
            }
            return this;
        }

        /**
         * Scaled like every other size. Example: 3 on a 1080 px wide screen gives 3 * 1080 / 750 =
         * 4.
         */
        public Builder borderSize(int val) {
            this.borderSize = FontUtils.scale(val);
            return this;
        }

        public Builder margin(JSONObject val) {
            margin = Margin.parse(val);
            return this;
        }

        public Builder padding(JSONObject val) {
            padding = Padding.parse(val);
            return this;
        }

        /**
         * Scaled from the design grid; a missing radius reads as 0 and stays 0.
         */
        public Builder radius(int val) {
            this.radius = FontUtils.scale(val);
            return this;
        }
    }
}
