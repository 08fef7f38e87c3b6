// Stand-in for the maker's object-storage SDK (com.tencent.cos / com.tencent.qcloud), not rebuilt
// here: requests go over plain HTTP to the replacement server in stubs/server (see CosXmlServiceConfig).
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

/** Puts one object, from bytes or from a local file. */
public class PutObjectRequest extends CosXmlRequest {
    private final String cosPath;
    private final byte[] data;
    private final String srcPath;

    public PutObjectRequest(String bucket, String cosPath, byte[] data) {
        super(bucket);
        this.cosPath = cosPath;
        this.data = data;
        this.srcPath = null;
    }

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        super(bucket);
        this.cosPath = cosPath;
        this.data = null;
        this.srcPath = srcPath;
    }

    public String getCosPath() { return cosPath; }
    public byte[] getData() { return data; }
    public String getSrcPath() { return srcPath; }
}
