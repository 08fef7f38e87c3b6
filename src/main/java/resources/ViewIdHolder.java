/*
 * Exposes the loadingGif view resource id as a reassignable static int.
 */
package resources;

public abstract class ViewIdHolder {
    public static int resId = com.tencent.fennovex.webview.R.id.loadingGif;
}
