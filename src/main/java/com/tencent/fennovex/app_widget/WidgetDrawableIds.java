/*
 * Gathers drawable resource ids from this package's R class into non-final static int fields, set
 * once at class initialization, so widget code can choose images by these names.
 */
package com.tencent.fennovex.app_widget;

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

    /**
     * drawableId11 holds the default shortcut icon, and its name does not reflect the resource.
     */
    public static int drawableId11 = R.drawable.ic_widget_shortcut_default;
    public static int arrowDown = R.drawable.arrow_down;
    public static int arrowUp = R.drawable.arrow_up;
    /**
     * There are four weather backgrounds but three icons: overcast has a background and no icon.
     */
    public static int bgCloudy = R.drawable.bg_cloudy;
    public static int bgOvercast = R.drawable.bg_overcast;
    public static int bgRainy = R.drawable.bg_rainy;
    public static int bgSunny = R.drawable.bg_sunny;
    public static int iconCloudy = R.drawable.icon_cloudy;
    public static int iconRainy = R.drawable.icon_rainy;
    public static int iconSunny = R.drawable.icon_sunny;
    public static int widgetBackground = R.drawable.widget_background;
}
