package com.tencent.fennovex.sdk_impl.bridge;

import kotlin.jvm.functions.Function1;

/**
 * Receives a request's ids, tag and caller, plus the callback to answer through.
 */
public interface RequestCallback {
    void onResult(int reqId,
                  int serial,
                  int tag,
                  String caller,
                  Function1 onResult);
}
