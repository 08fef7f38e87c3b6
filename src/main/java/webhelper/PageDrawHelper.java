package webhelper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import app.theme2.ThemeManager;

/**
 * Draws over a ConfigedWebView's content while its page loads: from page start to page finish the
 * view shows the theme's page colour instead of a half-drawn page.
 */
public class PageDrawHelper {
    private final View view;
    private boolean loading;

    public PageDrawHelper(View view) {
        this.view = view;
    }

    public void onPageStarted() {
        loading = true;
        view.invalidate();
    }

    public void onPageFinished() {
        loading = false;
        view.invalidate();
    }

    public void draw(Canvas canvas) {
        if (loading) {
            canvas.drawColor(ThemeManager.getInstance().isDarkMode() ? Color.BLACK : Color.WHITE);
        }
    }
}
