// Stand-in for the maker's object-storage SDK (com.tencent.cos / com.tencent.qcloud), not rebuilt
// here: requests go over plain HTTP to the replacement server in stubs/server (see CosXmlServiceConfig).
package com.tencent.cos.xml.model;

import com.tencent.qcloud.core.auth.QCloudCredentials;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request on one bucket; the service fills in its URL when it sends it. */
public abstract class CosXmlRequest {
    protected final String bucket;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private QCloudCredentials credential;
    private String requestURL;

    protected CosXmlRequest(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() { return bucket; }

    public void setRequestHeaders(String key, String value, boolean isUserMeta) {
        headers.put(key, value);
    }

    public Map<String, String> getRequestHeaders() { return headers; }

    public QCloudCredentials getCredential() { return credential; }

    public void setCredential(QCloudCredentials credential) { this.credential = credential; }

    public String getRequestURL() { return requestURL; }

    public void setRequestURL(String requestURL) { this.requestURL = requestURL; }
}
