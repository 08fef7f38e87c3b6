// Stand-in for the Hippy engine (outside code, not rebuilt): the answer of an asynchronous engine call.
package com.tencent.mtt.hippy.common;

public interface Callback<T> {
    void callback(T result, Throwable e);
}
