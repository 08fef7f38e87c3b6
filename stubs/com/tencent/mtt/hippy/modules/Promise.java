// Stand-in for the Hippy engine (outside code, not rebuilt): the script-side promise of a call.
package com.tencent.mtt.hippy.modules;

public interface Promise {
    void resolve(Object value);

    /** Settles the call as failed: the script's side receives the reason as an error. */
    default void reject(Object reason) {
        resolve(new Exception(String.valueOf(reason)));
    }
}
