/*
 * Describes the style of a rich-text run: colour, font family and size, letter spacing, an
 * optional link, a strikethrough or underline, and sub- or superscript, plus BaseInfo's padding
 * and margin. TextStyleInfoBuilder maps raw inputs to these values. It parses the colour string,
 * maps keyword strings to TextLine and TextScript constants, and defaults a zero font size.
 * Because the constructor is private, build() copies the values into a new instance through the
 * package-level static setters, and consumers read them through the getters.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data;

import android.graphics.Color;

import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.RichTextParser;

import org.json.JSONObject;

public final class TextStyleInfo
        extends BaseInfo{

    private int color;

    private String fontFamily;

    private int fontSize;

    private int letterSpacing;

    private int lineSpacing;

    private String link;

    /**
     * Stays null unless the builder received one of its recognised keywords; textScript works the
     * same way.
     */
    private TextLine textLine = null;

    private TextScript textScript = null;

    private TextStyleInfo(){

    }

    static void setFontFamily(final TextStyleInfo o, final String fontFamily){

        o.fontFamily = fontFamily;
    }

    static void setColor(final TextStyleInfo o, final int color){

        o.color = color;
    }

    static void setLetterSpacing(final TextStyleInfo o, final int letterSpacing){

        o.letterSpacing = letterSpacing;
    }

    static void setTextLine(final TextStyleInfo o, final TextLine textLine){

        o.textLine = textLine;
    }

    static void setTextScript(final TextStyleInfo o, final TextScript textScript){

        o.textScript = textScript;
    }

    static void setFontSize(final TextStyleInfo o, final int fontSize){

        o.fontSize = fontSize;
    }

    public int getLineSpacing(){

        return this.lineSpacing;
    }

    public String getFontFamily(){

        // Spaces are stripped on every read, so "My Font" becomes "MyFont". fontFamily must have
        // been set to a non-null value, because replace is called on it directly.
        return this.fontFamily.replace(" ", "");
    }

    public int getColor(){

        return this.color;
    }

    public int getLetterSpacing(){

        return this.letterSpacing;
    }

    public String getLink(){

        return this.link;
    }

    public TextLine getTextLine(){

        return this.textLine;
    }

    public TextScript getTextScript(){

        return this.textScript;
    }

    public int getFontSize(){

        return this.fontSize;
    }

    public static class TextStyleInfoBuilder{

        private int color;

        private String fontFamily;

        private int fontSize;

        private int letterSpacing;

        private TextLine textLine = null;

        private TextScript textScript = null;

        private String link = null;

        private Padding padding;

        private Margin margin;

        public TextStyleInfo build(){

            final TextStyleInfo ret = new TextStyleInfo();

            TextStyleInfo.setFontFamily(ret, this.fontFamily);
            TextStyleInfo.setColor(ret, this.color);
            TextStyleInfo.setFontSize(ret, this.fontSize);
            TextStyleInfo.setLetterSpacing(ret, this.letterSpacing);
            TextStyleInfo.setTextLine(ret, this.textLine);
            TextStyleInfo.setTextScript(ret, this.textScript);

            ret.padding = this.padding;
            ret.margin = this.margin;
            // link has no static setter and is assigned directly, like padding and margin.
            ret.link = this.link;

            return ret;
        }

        public TextStyleInfoBuilder setColor(final String color){

            // A null or unparseable colour falls back to opaque black 0xFF000000, whereas
            // DecorationInfo falls back to 0.
            if(color == null){

                this.color = 0xFF000000;

            }else{

                try{

                    this.color = Color.parseColor(color);

                }catch(final Exception e){

                    this.color = 0xFF000000;
                }
            }

            return this;
        }

        public TextStyleInfoBuilder setTextLine(final String textLine){

            // Only "middle" (strikethrough) and "bottom" (underline) are recognised. Any other
            // value, including null, leaves the current textLine unchanged, so a later unknown
            // keyword does not clear an earlier one.
            if("middle".equals(textLine)){

                this.textLine = TextLine.STRIKETHROUGH;

            }else if("bottom".equals(textLine)){

                this.textLine = TextLine.UNDERLINE;
            }

            return this;
        }

        public TextStyleInfoBuilder setTextScript(final String textScript){

            // The same rule applies: "sub" and "super" map to constants, and anything else keeps
            // the current textScript.
            if("sub".equals(textScript)){

                this.textScript = TextScript.SUB;

            }else if("super".equals(textScript)){

                this.textScript = TextScript.SUPER;
            }

            return this;
        }

        public TextStyleInfoBuilder setMargin(final JSONObject margin){

            this.margin = BaseInfo.Margin.fromJson(margin);

            return this;
        }

        public TextStyleInfoBuilder setPadding(final JSONObject padding){

            this.padding = BaseInfo.Padding.fromJson(padding);

            return this;
        }

        public TextStyleInfoBuilder setFontFamily(final String fontFamily){

            this.fontFamily = fontFamily;

            return this;
        }

        public TextStyleInfoBuilder setLetterSpacing(final int letterSpacing){

            // Stored as given, without the dp2px conversion that fontSize gets.
            this.letterSpacing = letterSpacing;

            return this;
        }

        public TextStyleInfoBuilder setLink(final String link){

            this.link = link;

            return this;
        }

        public TextStyleInfoBuilder setFontSize(final int fontSize){

            // A size of 0 counts as unset and becomes 14 before conversion, so 0 gives dp2px(14)
            // and 18 gives dp2px(18).
            this.fontSize = RichTextParser.dp2px((fontSize == 0) ? 14 : fontSize);

            return this;
        }
    }
}
