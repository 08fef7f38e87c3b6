package com.tencent.msepay.sdk.openapi;

/**
 * Opens the pay cashier page; the result reaches the callback when the page reports it.
 */
public interface IMSEPayAPI {
    void start(String url, MSEPayCallback callback);

    void start(MSEPayStartParam param, MSEPayCallback callback);
}
