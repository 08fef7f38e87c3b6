package com.tencent.fennovex.app_widget;

/**
 * These fields are public static and not final, so any reassignment changes the colour every later
 * reader gets.
 */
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
}
