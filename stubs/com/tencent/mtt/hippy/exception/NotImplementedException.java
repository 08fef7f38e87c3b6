// Stand-in for the Hippy engine (outside code, not rebuilt): thrown where a subclass must supply the code.
package com.tencent.mtt.hippy.exception;

public class NotImplementedException extends RuntimeException {
    public NotImplementedException(String message) {
        super(message);
    }
}
