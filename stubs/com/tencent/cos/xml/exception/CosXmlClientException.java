// Stand-in for the maker's object-storage SDK (com.tencent.cos / com.tencent.qcloud), not rebuilt
// here: requests go over plain HTTP to the replacement server in stubs/server (see CosXmlServiceConfig).
package com.tencent.cos.xml.exception;

/** A request that failed on this side (bad arguments, no connection). */
public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) { super(message); }
    public CosXmlClientException(String message, Throwable cause) { super(message, cause); }
}
