/*
 * Gathers colour resource ids from this package's R class into static int fields so widget code
 * can name them here, and HangqingColorUtil.resolveColor can turn any of them into a colour value.
 * The fields are not final: each is copied from R when the class initializes, and any code may
 * overwrite it.
 */
package com.tencent.fennovex.app_widget;

public abstract class WidgetColorIds {
    public static int white = R.color.white;
    public static int widgetBgTrans = R.color.widget_bg_trans;
    public static int navigationbarBgColor = R.color.navigationbar_bg_color;
    public static int textColor = R.color.text_color;
    public static int textColor2 = R.color.text_color2;
    public static int textColor3 = R.color.text_color3;
    public static int textColor4 = R.color.text_color4;
    public static int textColor5 = R.color.text_color5;
    public static int textNoda = R.color.text_noda;
    public static int number = R.color.number;

    public static int numberUp5Up = R.color.number_up5_up;
    public static int numberUp = R.color.number_up;
    public static int numberLv = R.color.number_lv;
    /**
     * The hq colours give rise, fall and flat each with a shadow, and flat alone adds baseline and
     * rate variants.
     */
    public static int hqFall = R.color.hq_fall;
    public static int hqFallShadow = R.color.hq_fall_shadow;
    public static int hqFlat = R.color.hq_flat;
    public static int hqFlatBaseline = R.color.hq_flat_baseline;
    public static int hqFlatRate = R.color.hq_flat_rate;
    public static int hqFlatShadow = R.color.hq_flat_shadow;
    public static int hqRise = R.color.hq_rise;
    public static int hqRiseShadow = R.color.hq_rise_shadow;
    public static int iconTint = R.color.icon_tint;
    public static int mapTextShadow = R.color.map_text_shadow;
    public static int progressTint = R.color.progress_tint;
    /**
     * The quote and rate colours repeat the rise, fall and flat split, without shadows.
     */
    public static int quoteFall = R.color.quote_fall;
    public static int quoteFlat = R.color.quote_flat;
    public static int quoteRise = R.color.quote_rise;
    public static int rateFallColor = R.color.rate_fall_color;
    public static int rateFlatColor = R.color.rate_flat_color;
    public static int rateRiseColor = R.color.rate_rise_color;
    /**
     * Fund text colours keep the snake_case of their resource names.
     */
    public static int text_fund_gray = R.color.text_fund_gray;
    public static int text_fund_green = R.color.text_fund_green;
    public static int text_fund_red = R.color.text_fund_red;
}
