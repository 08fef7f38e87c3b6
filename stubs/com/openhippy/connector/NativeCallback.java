// Stand-in for the Hippy engine (outside code, not rebuilt): the callback a bundle loader answers when its script has run.
package com.openhippy.connector;

import android.os.Handler;
import android.os.Message;

public abstract class NativeCallback {
    private final Handler handler;

    public NativeCallback(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public abstract void Call(long msgId, Message result, String action, String reserved);
}
