package render;

import android.graphics.RenderNode;

/**
 * A factory class for creating RenderNode objects with specific names.
 */
public abstract class RenderNodeFactory {

    /**
     * The name serves only as a debug label. RenderNode requires API level 29.
     */
    public static RenderNode createRenderNode(String name) {
        return new RenderNode(name);
    }
}
