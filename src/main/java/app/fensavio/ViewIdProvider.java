/*
 * Provides a view id and a renderer, and the helper's defaultRenderer finds the renderer by asking
 * the pager manager singleton for this view id.
 */
package app.fensavio;

import render.Renderer;

public interface ViewIdProvider {

    public abstract class ViewIdHelper {
        public static Renderer defaultRenderer(ViewIdProvider viewIdProvider) {
            return pager.PagerManager.INSTANCE.findRenderer(viewIdProvider.getViewId());
        }
    }

    String getViewId();

    Renderer getRenderer();
}
