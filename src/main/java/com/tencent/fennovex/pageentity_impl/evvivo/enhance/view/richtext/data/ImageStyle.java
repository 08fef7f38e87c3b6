/*
 * Holds an image's source string, its scaled width and height, and the inherited padding and
 * margin, all filled in through Builder.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data;

import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.FontUtils;

import org.json.JSONObject;

public final class ImageStyle extends BaseInfo {
    private String src;
    private int width;
    private int height;


    public int getHeight() {
        return height;
    }

    /**
     * Returns the "src" value unchanged; FontUtils builds image styles only when it is non-empty.
     */
    public String getUrl() {
        return src;
    }

    public int getWidth() {
        return width;
    }

    public static class Builder {
        private String src;
        private int width;
        private int height;
        private Padding padding;
        private Margin margin;

        public Builder() {
        }

        /**
         * Copies the builder fields into a new style, so later builder calls do not change a style
         * already built.
         */
        public ImageStyle build() {
            ImageStyle style = new ImageStyle();
            style.src = this.src;
            style.width = this.width;
            style.height = this.height;
            style.padding = this.padding;
            style.margin = this.margin;
            return style;
        }

        /**
         * Design-grid size; a missing height reads as 0 and stays 0 after scaling. Example: 150 on
         * a 1080 px wide screen gives 216.
         */
        public Builder height(int val) {
            height = FontUtils.scale(val);
            return this;
        }

        public Builder src(String val) {
            src = val;
            return this;
        }

        /**
         * Scaled the same way as height.
         */
        public Builder width(int val) {
            width = FontUtils.scale(val);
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
    }
}
