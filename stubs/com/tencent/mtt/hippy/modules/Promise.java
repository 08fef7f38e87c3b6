// Stand-in for the Hippy engine (outside code, not rebuilt): the script-side promise of a call.
package com.tencent.mtt.hippy.modules;

public interface Promise {
    void resolve(Object value);
}
