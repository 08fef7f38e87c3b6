/*
 * Plain serializable holder for a network reply: a numeric code, a message, a success flag and a
 * generic payload, with a toString for logging.
 */
package com.tencent.upgrade.network;

import java.io.Serializable;

/**
 * 网络请求返回结果实体
 */
public class HttpResult<T> implements Serializable {

    /**
     * 返回码
     */
    public int code;

    /**
     * 返回信息
     */
    public String msg;

    /**
     * 结果是否成功
     */
    public boolean success;

    /**
     * 返回的数据实体
     */
    public T data;

    @Override
    public String toString() {
        // Prints the success flag under the label result.
        return "HttpResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result=" + success +
                ", data=" + data +
                '}';
    }
}
