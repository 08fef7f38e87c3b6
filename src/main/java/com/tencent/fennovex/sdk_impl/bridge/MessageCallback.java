/*
 * Wraps a result code and message into one built result, adding JSApi's default data, and passes
 * it to the stored l_2 callback.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import app.display.CodeCallback;

import androidx.annotation.Nullable;

import bridgebase.ResultBuilder;

import gq.l_2;

class MessageCallback implements CodeCallback {
    final JSApi jsApi;
    final l_2 callback;

    @Override
    public void onResult(int resultCode, @Nullable String message) {
        // String concatenation turns a null message into the text "null" instead of passing null
        // on.
        callback.invoke(ResultBuilder.build(resultCode, "" + message, JSApi.getDefaultData()));
    }

    MessageCallback(JSApi jsApi, l_2 callback) {
        this.jsApi = jsApi;
        this.callback = callback;
    }
}
