/*
 * Extends ViewIdProvider, and its helper's defaultRenderer just delegates to
 * ViewIdHelper.defaultRenderer, which looks up the renderer by view id.
 */
package app.fensavio;

import render.Renderer;

public interface RendererProvider extends ViewIdProvider {

    public abstract class RendererProviderHelper {
        public static Renderer defaultRenderer(RendererProvider rendererProvider) {
            return ViewIdProvider.ViewIdHelper.defaultRenderer(rendererProvider);
        }
    }
}
