/*
 * Carries a handler's outcome as a status, a message and a JSON data payload; the bridge turns it
 * into the object passed to a JavaScript callback.
 */
package com.tencent.msepay.sdk.model;

import org.json.JSONObject;

public class ApiResult {

    Status status;

    String message;

    JSONObject data;

    public ApiResult(Status status, String message, JSONObject data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public enum Status{
        /**
         * The code, 0 for success and 1 for fail, is the value the page receives as "code".
         */
        success(0),
        fail(1);

        private int code;
        Status(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public Status getStatus() {
        return status;
    }

    public JSONObject getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
