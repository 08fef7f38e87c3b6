package com.tencent.fennovex.app_widget;

/**
 * Non-final static style id; a reassignment affects every later reader.
 */
public abstract class WidgetStyleIds {
    public static int widgetEmptyStyle = R.style.widget_empty_style;

    /** Names the class that pins widgets on this device (WidgetCompat.getCompat). */
    public static int compatClassName = R.string.widget_compat_class_name;
}
