// Stand-in for the maker's live-stream player SDK: the render modes the app's code sets.
package com.tencent.rtmp;

public final class TXLiveConstants {
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;

    private TXLiveConstants() {}
}
