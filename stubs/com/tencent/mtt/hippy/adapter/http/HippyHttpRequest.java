// Stand-in for the Hippy engine (outside code, not rebuilt): one HTTP request of a page, as the HTTP adapter builds it.
package com.tencent.mtt.hippy.adapter.http;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;

import java.util.LinkedHashMap;
import java.util.Map;

public class HippyHttpRequest {
    private final Map<String, Object> headers = new LinkedHashMap<>();
    private String url;
    private String method;
    private String body;
    private HippyArray requestCookies;
    private int connectTimeout;
    private int readTimeout;
    private boolean followRedirects;
    private boolean useCaches;
    private Map nativeParams;
    private HippyMap initParams;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** Header name to a String or a List of Strings. */
    public Map<String, Object> getHeaders() {
        return headers;
    }

    public void addHeader(String name, Object value) {
        headers.put(name, value);
    }

    public HippyArray getRequestCookies() {
        return requestCookies;
    }

    public void setRequestCookies(HippyArray cookies) {
        this.requestCookies = cookies;
    }

    /**
     * Timeouts, redirect, cache and param settings are only stored, with no getters in this stub,
     * while the engine's class lets the HTTP adapter read each back.
     */
    public void setConnectTimeout(int millis) {
        this.connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        this.readTimeout = millis;
    }

    public void setInstanceFollowRedirects(boolean follow) {
        this.followRedirects = follow;
    }

    public void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }

    public void setNativeParams(Map nativeParams) {
        this.nativeParams = nativeParams;
    }

    public void setInitParams(HippyMap initParams) {
        this.initParams = initParams;
    }
}
