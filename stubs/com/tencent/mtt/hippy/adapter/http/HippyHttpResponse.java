// Stand-in for the Hippy engine (outside code, not rebuilt): the answer to a page's HTTP request.
package com.tencent.mtt.hippy.adapter.http;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Holds a response's status code, message, header lists and body stream, each returned as it was
 * set.
 */
public class HippyHttpResponse {
    private Integer statusCode;
    private String responseMessage;
    private Map<String, List<String>> headers;
    private InputStream inputStream;

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String message) {
        this.responseMessage = message;
    }

    public Map<String, List<String>> getRspHeaderMaps() {
        return headers;
    }

    public void setRspHeaderMap(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
