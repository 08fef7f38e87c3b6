// Stand-in for the Hippy engine (outside code, not rebuilt): makes a native module when the engine first needs it.
package com.tencent.mtt.hippy.common;

public interface Provider<T> {
    T get();
}
