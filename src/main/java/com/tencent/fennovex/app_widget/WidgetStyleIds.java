package com.tencent.fennovex.app_widget;

/**
 * Non-final static style id; a reassignment affects every later reader.
 */
public abstract class WidgetStyleIds {
    public static int widgetEmptyStyle = R.style.widget_empty_style;
}
