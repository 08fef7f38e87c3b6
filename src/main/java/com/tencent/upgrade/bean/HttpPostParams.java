/*
 * Collects what a POST request needs: header, cookie and parameter maps, a raw content string, a
 * timeout and a content type fixed at construction. Callers fill it directly or through putParams
 * and the chainable setContent, and the sender reads it back through the getters.
 */
package com.tencent.upgrade.bean;

import com.tencent.upgrade.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * post 请求相关数据
 */
public class HttpPostParams {
    public Map<String, String> headers = new HashMap<>(); // 请求头
    public Map<String, String> cookies = new HashMap<>(); // cookie
    public Map<String, String> params = new HashMap<>(); // post 请求参数
    public String content;// content 内容 
    /**
     * Defaults to 5 * 1000 = 5000 and is exposed through getTimeout.
     */
    public int timeout = 5 * 1000;
    public ContentType contentType; //内容格式

    public HttpPostParams(ContentType type) {
        contentType = type;
    }

    /**
     * Merges into the existing map, so a key already present takes the new value.
     */
    public void putParams(Map<String, String> par) {
        params.putAll(par);
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Returns this so the content can be set in the same expression that builds the object.
     */
    public HttpPostParams setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Logs only the params map between two marker lines, then the content; headers and cookies are
     * not printed.
     */
    public void logParams() {
        LogUtil.log("HttpPostParams", "PostParamHead------------------------");
        for (String key : params.keySet()) {
            LogUtil.log("HttpPostParams", "key = " + key + "  val = " + params.get(key));
        }
        LogUtil.log("HttpPostParams", "PostParamHead------------------------");
        LogUtil.log("HttpPostParams", "content = " + content);
    }

    /**
     * 枚举类型：http 内容格式
     */
    public enum ContentType {
        /**
         * JSON is the only format a request can declare.
         */
        JSON
    }
}
