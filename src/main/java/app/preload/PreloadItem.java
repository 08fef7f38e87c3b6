/*
 * Declares a prioritized, URL-keyed unit of preload work and the visibility callbacks a preloaded
 * view reports.
 */
package app.preload;

import android.view.View;

public interface PreloadItem {

    int getPriority();

    void load();

    String getUrl();

    interface VisibilityListener {

        void onVisibilityChanged(boolean isVisible);

        void onView(View view);

        void onFirstViewAdded();
    }
}
