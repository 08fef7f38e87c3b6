/* Stand-in for the face-check vision kit (com.tencent.youtu, the maker's; a device service: plain stand-in that only keeps its paused state). Called members only. */
package com.tencent.youtu.sdkkitframework.framework;

import android.graphics.ColorMatrixColorFilter;

public class YtSDKKitFramework {
    public interface IYTReflectListener {
        void onReflectStart(long duration);

        void onReflectEvent(ColorMatrixColorFilter cf, float v);

        float onGetAppBrightness();
    }

    private static final YtSDKKitFramework INSTANCE = new YtSDKKitFramework();
    private volatile boolean paused;

    public static YtSDKKitFramework getInstance() {
        return INSTANCE;
    }

    public void doPause() {
        paused = true;
    }

    public void doResume() {
        paused = false;
    }
}
