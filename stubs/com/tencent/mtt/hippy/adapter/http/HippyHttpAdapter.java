// Stand-in for the Hippy engine (outside code, not rebuilt): the engine's HTTP and cookie adapter, which a page's
// fetch and cookie calls go through.
package com.tencent.mtt.hippy.adapter.http;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;

import java.util.Map;

public interface HippyHttpAdapter {
    void fetch(HippyMap data, Promise promise, Map nativeParams);

    void sendRequest(HippyHttpRequest request, HttpTaskCallback callback);

    void getCookie(String url, Promise promise);

    void setCookie(String url, String value, String cookieExpire);

    void destroyIfNeed();

    interface HttpTaskCallback {
        void onTaskSuccess(HippyHttpRequest request, HippyHttpResponse response) throws Exception;

        void onTaskFailed(HippyHttpRequest request, Throwable error);
    }
}
