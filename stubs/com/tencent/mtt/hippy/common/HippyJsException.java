// Stand-in for the Hippy engine (outside code, not rebuilt): an error thrown by a page's script.
package com.tencent.mtt.hippy.common;

public class HippyJsException extends RuntimeException {
    private final String stack;

    public HippyJsException(String message, String stack) {
        super(message);
        this.stack = stack;
    }

    public String getStack() {
        return stack;
    }
}
