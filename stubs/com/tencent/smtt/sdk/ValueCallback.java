// Stand-in for the X5 web core's value callback (outside code, not rebuilt).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
