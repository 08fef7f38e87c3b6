/*
 * Exposes the widget_web_page layout resource id as a reassignable static int.
 */
package resources;

public abstract class LayoutIdHolder {
    public static int resId = com.tencent.fennovex.webview.R.layout.widget_web_page;
}
