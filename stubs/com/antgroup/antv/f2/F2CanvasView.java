// Stand-in for the AntV F2 chart engine (outside code, not rebuilt): the view a chart draws on. It turns
// touches into the engine's touch events for its listener; it draws no chart (the renderer is not rebuilt).
package com.antgroup.antv.f2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class F2CanvasView extends View {
    private OnCanvasTouchListener touchListener;
    private CanvasConfig config;
    private long nativeCanvas;

    public F2CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the canvas of the given size; config may be null. */
    public void init(int width, int height, CanvasConfig config) {
        this.config = config;
        nativeCanvas = System.identityHashCode(this);
    }

    public long getNativeCanvas() {
        return nativeCanvas;
    }

    public void initCanvasContext(CanvasConfig config) {
        this.config = config;
    }

    /** Shows what the chart drew since the last swap. */
    public void swapBuffer() {
        invalidate();
    }

    /** Reports one render's outcome to the engine's own monitoring, which the stand-in has not. */
    public void sendRenderDetectEvent(long renderDuration, boolean renderSuccess, int renderCmdCount, boolean state, String bizId) {
    }

    public void setOnCanvasTouchListener(OnCanvasTouchListener listener) {
        touchListener = listener;
    }

    public void destroy() {
        touchListener = null;
        nativeCanvas = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String type;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: type = "touchstart"; break;
            case MotionEvent.ACTION_MOVE: type = "touchmove"; break;
            case MotionEvent.ACTION_UP: type = "touchend"; break;
            case MotionEvent.ACTION_CANCEL: type = "touchcancel"; break;
            default: return super.onTouchEvent(event);
        }
        if (touchListener == null) return super.onTouchEvent(event);
        touchListener.onTouch(this, new TouchEvent(type, event.getX(), event.getY()));
        return true;
    }

    public interface OnCanvasTouchListener {
        void onTouch(F2CanvasView view, TouchEvent event);
    }

    public static class TouchEvent {
        public final String touchEvent;
        public final float x;
        public final float y;

        public TouchEvent(String touchEvent, float x, float y) {
            this.touchEvent = touchEvent;
            this.x = x;
            this.y = y;
        }

        public String getTouchEvent() {
            return touchEvent;
        }
    }

    public static class CanvasConfig {
        final String canvasBizId;

        CanvasConfig(String canvasBizId) {
            this.canvasBizId = canvasBizId;
        }
    }

    public static class ConfigBuilder {
        private String canvasBizId;

        public ConfigBuilder canvasBizId(String bizId) {
            canvasBizId = bizId;
            return this;
        }

        public CanvasConfig build() {
            return new CanvasConfig(canvasBizId);
        }
    }
}
