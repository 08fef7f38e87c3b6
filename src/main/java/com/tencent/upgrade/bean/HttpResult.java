/*
 * A generic response envelope that Gson fills from a JSON object with an integer code and a data
 * payload of type T.
 */
package com.tencent.upgrade.bean;

import com.google.gson.annotations.SerializedName;

public class HttpResult<T> {
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
