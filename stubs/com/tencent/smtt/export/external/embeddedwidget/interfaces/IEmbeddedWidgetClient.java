// Stand-in for the X5 web core's embedded-widget client type (outside code, not rebuilt): the
// callbacks that the core makes on a native view drawn inside a web page.
package com.tencent.smtt.export.external.embeddedwidget.interfaces;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.Surface;

public interface IEmbeddedWidgetClient {
    void onActive();

    void onDeactive();

    void onDestroy();

    void onRectChanged(Rect rect);

    void onRequestRedraw();

    boolean onTouchEvent(MotionEvent motionEvent);

    void onSurfaceCreated(Surface surface);

    void onSurfaceDestroyed(Surface surface);

    void onVisibilityChanged(boolean visible);
}
