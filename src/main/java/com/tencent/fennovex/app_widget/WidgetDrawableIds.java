package com.tencent.fennovex.app_widget;

/**
 * Mutable static copies of R.drawable ids; reassigning one swaps the drawable for every later
 * reader.
 */
public abstract class WidgetDrawableIds {
    public static int nu2 = R.drawable.nu2;
    public static int tt5 = R.drawable.tt5;
    public static int sc = R.drawable.sc;
    public static int shuaxin = R.drawable.shuaxin;

    public static int transparent = R.drawable.transparent;

    public static int up = R.drawable.up;
    public static int down = R.drawable.down;
    public static int upLv = R.drawable.up_lv;
    public static int downLv = R.drawable.down_lv;
    public static int upX = R.drawable.up_x;

    public static int upLv5 = R.drawable.up_lv_5;

    public static int drawableId11 = R.drawable.ic_widget_shortcut_default;
}
