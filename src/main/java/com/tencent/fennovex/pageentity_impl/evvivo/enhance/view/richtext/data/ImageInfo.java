/*
 * Carries an inline image for rich text: a source string, a width and a height, plus BaseInfo's
 * padding and margin. ImageInfoBuilder collects the values, passing width and height through
 * RichTextParser.dp2px and keeping src as given. build() then copies them into a new ImageInfo
 * with the package-level static setters.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data;

import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.RichTextParser;

import org.json.JSONObject;

public final class ImageInfo
        extends BaseInfo{

    private String src;

    private int width;

    private int height;

    static void setHeight(final ImageInfo o, final int height){

        o.height = height;
    }

    static void setSrc(final ImageInfo o, final String src){

        o.src = src;
    }

    static void setWidth(final ImageInfo o, final int width){

        o.width = width;
    }

    public int getHeight(){

        return this.height;
    }

    public String getSrc(){

        return this.src;
    }

    public int getWidth(){

        return this.width;
    }

    public static class ImageInfoBuilder{

        private int height;

        private String src;

        private int width;

        private Padding padding;

        private Margin margin;

        public ImageInfoBuilder(){

        }

        public ImageInfo build(){

            // Unset builder fields stay at their defaults: null src, 0 width and height, and null
            // padding and margin. Padding and margin are shared by reference with the builder.
            final ImageInfo ret = new ImageInfo();

            ImageInfo.setSrc(ret, this.src);
            ImageInfo.setWidth(ret, this.width);
            ImageInfo.setHeight(ret, this.height);

            ret.padding = this.padding;
            ret.margin = this.margin;

            return ret;
        }

        public ImageInfoBuilder setHeight(final int height){

            // Unlike src, sizes are converted with dp2px when set, so getWidth and getHeight
            // return the converted values.
            this.height = RichTextParser.dp2px(height);

            return this;
        }

        public ImageInfoBuilder setSrc(final String src){

            this.src = src;

            return this;
        }

        public ImageInfoBuilder setWidth(final int width){

            this.width = RichTextParser.dp2px(width);

            return this;
        }

        public ImageInfoBuilder setMargin(final JSONObject margin){

            this.margin = BaseInfo.Margin.fromJson(margin);

            return this;
        }

        public ImageInfoBuilder setPadding(final JSONObject padding){

            this.padding = BaseInfo.Padding.fromJson(padding);

            return this;
        }
    }
}
