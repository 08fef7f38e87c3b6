/*
 * Holds the box decoration for a rich-text span: background and border colours, border width and
 * corner radius, plus the padding and margin kept in BaseInfo. Values enter only through the
 * nested DecorationInfoBuilder. Its setters turn raw inputs (colour strings, integer sizes, JSON
 * objects) into ints and Margin/Padding objects. Because the constructor is private, build()
 * copies those values into a fresh instance through the package-level static setters. The top and
 * bottom margins are raised to a fixed floor, while the left and right margins and every padding
 * getter return the stored value, or 0 when none was given.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data;

import android.graphics.Color;

import app.common2.AppContext;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.RichTextParser;

import org.json.JSONObject;

import util2.DisplayUtils;

public final class DecorationInfo
    extends BaseInfo{

    /**
     * Floor used by getTop and getBottom, computed once with AppContext when the class is first
     * loaded, so it stays fixed for the life of the process.
     */
    private static final int minBorderWidth = DisplayUtils.dip2px(AppContext.getContext(), 2.0F);

    private int backgroundColor;

    private int borderColor;

    private int borderWidth;

    private int cornerRadius;

    private DecorationInfo(){

    }

    @Override
    public int getBottom(){

        int bottom = 0;

        if(this.margin != null){

            bottom += this.margin.bottom;
        }

        // A null margin or a smaller bottom still yields minBorderWidth. For example,
        // margin.bottom 0 returns minBorderWidth, while a bottom above the floor is returned
        // unchanged.
        return Math.max(bottom, minBorderWidth);
    }

    @Override
    public int getLeft(){

        int left = 0;

        if(this.margin != null){

            left += this.margin.left;
        }

        return left;
    }

    @Override
    public int getRight(){

        int right = 0;

        if(this.margin != null){

            right += this.margin.right;
        }

        return right;
    }

    @Override
    public int getTop(){

        int top = 0;

        if(this.margin != null){

            top += this.margin.top;
        }

        // Same floor as getBottom; getLeft and getRight apply no minimum.
        return Math.max(top, minBorderWidth);
    }

    /**
     * Each padding getter falls back to 0 when the builder was given no padding.
     */
    public int getPaddingBottom(){

        int bottom = 0;

        if(this.padding != null){

            bottom += this.padding.bottom;
        }

        return bottom;
    }

    public int getPaddingLeft(){

        int left = 0;

        if(this.padding != null){

            left += this.padding.left;
        }

        return left;
    }

    public int getPaddingRight(){

        int right = 0;

        if(this.padding != null){

            right += this.padding.right;
        }

        return right;
    }

    public int getPaddingTop(){

        int top = 0;

        if(this.padding != null){

            top += this.padding.top;
        }

        return top;
    }

    /**
     * These package-level static setters let the builder fill an instance whose constructor is
     * private; the public API has no setters, so callers only read a built DecorationInfo.
     */
    static void setBackgroundColor(final DecorationInfo o, final int backgroundColor){

        o.backgroundColor = backgroundColor;
    }

    static void setBorderColor(final DecorationInfo o, final int borderColor){

        o.borderColor = borderColor;
    }

    static void setBorderWidth(final DecorationInfo o, final int borderWidth){

        o.borderWidth = borderWidth;
    }

    static void setCornerRadius(final DecorationInfo o, final int cornerRadius){

        o.cornerRadius = cornerRadius;
    }

    public int getBackgroundColor(){

        return this.backgroundColor;
    }

    public int getBorderColor(){

        return this.borderColor;
    }

    public int getBorderWidth(){

        return this.borderWidth;
    }

    public int getCornerRadius(){

        return this.cornerRadius;
    }

    public static class DecorationInfoBuilder{

        private int backgroundColor;

        private int borderColor;

        private int borderWidth;

        private int cornerRadius;

        private Padding padding;

        private Margin margin;

        public DecorationInfo build(){

            // Fields never set on the builder keep Java defaults: colours 0 (fully transparent),
            // width and radius 0, and padding and margin null.
            final DecorationInfo ret = new DecorationInfo();

            DecorationInfo.setCornerRadius(ret, this.cornerRadius);
            DecorationInfo.setBackgroundColor(ret, this.backgroundColor);
            DecorationInfo.setBorderColor(ret, this.borderColor);
            DecorationInfo.setBorderWidth(ret, this.borderWidth);

            // Padding and margin are shared by reference, so building twice from one builder gives
            // both results the same objects.
            ret.padding = this.padding;
            ret.margin = this.margin;

            return ret;
        }

        public DecorationInfoBuilder setBackgroundColor(final String backgroundColor){

            // A null string and any string Color.parseColor rejects both give 0, a transparent
            // colour; for example "#80FF0000" gives 0x80FF0000. setBorderColor follows the same
            // rule.
            if(backgroundColor == null){

                this.backgroundColor = 0;

            }else{

                try{

                    this.backgroundColor = Color.parseColor(backgroundColor);

                }catch(final Exception e){

                    this.backgroundColor = 0;
                }
            }

            return this;
        }

        public DecorationInfoBuilder setBorderColor(final String borderColor){

            if(borderColor == null){

                this.borderColor = 0;

            }else{

                try{

                    this.borderColor = Color.parseColor(borderColor);

                }catch(final Exception e){

                    this.borderColor = 0;
                }
            }

            return this;
        }

        public DecorationInfoBuilder setBorderWidth(final int borderWidth){

            // The value is stored after RichTextParser.dp2px, so callers pass it unconverted;
            // cornerRadius is handled the same way.
            this.borderWidth = RichTextParser.dp2px(borderWidth);

            return this;
        }

        public DecorationInfoBuilder setMargin(final JSONObject margin){

            // Each call replaces any earlier margin with the one Margin.fromJson builds.
            this.margin = BaseInfo.Margin.fromJson(margin);

            return this;
        }

        public DecorationInfoBuilder setPadding(final JSONObject padding){

            this.padding = BaseInfo.Padding.fromJson(padding);

            return this;
        }

        public DecorationInfoBuilder setCornerRadius(final int cornerRadius){

            this.cornerRadius = RichTextParser.dp2px(cornerRadius);

            return this;
        }
    }
}
