/*
 * Callback interface reporting an OkHttp call's end, success flag and failure exception.
 */
package com.tencent.bugly.network;

import java.io.IOException;

import okhttp3.Call;

/**
 * callback when call end
 */
interface CallEndListener {

    void onCallEnd(Call call, boolean success, IOException exception);
}
