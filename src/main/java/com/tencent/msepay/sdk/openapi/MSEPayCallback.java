package com.tencent.msepay.sdk.openapi;

import java.util.Map;

/**
 * Receives the cashier's result: a result code and the fields that the page reported
 * (order_no, pay_status, reason).
 */
public interface MSEPayCallback {
    void onReceiveResult(int resultCode, Map<String, Object> data);
}
