/*
 * Applies a page style to the page's host. It sets the container background first, then the status
 * bar text colour and the requested orientation, which both need the host's activity.
 */
package style;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import app.window.WindowHelper;

import com.tencent.fennovex.config_impl.model.App;

import app.widget.page.WidgetPage;

/**
 * Applies a page's style to its host: the page background, the status bar text colour and the
 * screen orientation.
 */
public class StyleController {

    private final WidgetPage host;

    private final ViewGroup container;

    private final MutableLiveData<App.Style> style;

    public StyleController(WidgetPage host, ViewGroup container, MutableLiveData<App.Style> style) {
        this.host = host;
        this.container = container;
        this.style = style;
    }

    public void applyStyle(App.Style style) {
        // A null style changes nothing, not even the background.
        if (style == null) {
            return;
        }
        // White is passed to backgroundColor as its default.
        container.setBackgroundColor(style.backgroundColor(Color.WHITE));
        Activity activity = host.getPageActivity();
        // Without an activity, only the background has been applied; the status bar and
        // orientation steps are skipped.
        if (activity == null) {
            return;
        }
        // "black" text asks for a light status bar; any other value leaves it dark.
        if (!TextUtils.isEmpty(style.app_statusBarTextColor)) {
            WindowHelper.setLightStatusBar(activity, TextUtils.equals("black", style.app_statusBarTextColor));
        }
        // Each constant calls equals, so a null pageOrientation does not throw. An unknown or null
        // value leaves the requested orientation as it was.
        if (App.Style.ORIENTATION_LANDSCAPE.equals(style.pageOrientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (App.Style.ORIENTATION_PORTRAIT.equals(style.pageOrientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (App.Style.ORIENTATION_AUTO.equals(style.pageOrientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
