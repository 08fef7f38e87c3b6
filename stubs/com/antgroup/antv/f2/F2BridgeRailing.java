// Stand-in for the AntV F2 chart engine (outside code, not rebuilt): ties a chart bridge to its canvas view.
package com.antgroup.antv.f2;

public class F2BridgeRailing {
    private F2CanvasView canvasView;
    private long handle;

    public F2BridgeRailing(F2CanvasView canvasView) {
        this.canvasView = canvasView;
        this.handle = System.identityHashCode(this);
    }

    public long getRailingHandle() {
        return handle;
    }

    F2CanvasView getCanvasView() {
        return canvasView;
    }

    public void destroy() {
        canvasView = null;
        handle = 0;
    }
}
