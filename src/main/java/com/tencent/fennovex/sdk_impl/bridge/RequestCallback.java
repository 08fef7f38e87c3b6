package com.tencent.fennovex.sdk_impl.bridge;

import callback.ResultCallback;

/**
 * Receives a request's ids, tag and caller, plus the ResultCallback to answer through.
 */
public interface RequestCallback {
    void onResult(int reqId,
                  int serial,
                  int tag,
                  String caller,
                  ResultCallback onResult);
}
