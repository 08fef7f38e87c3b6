// Stand-in for the maker's object-storage SDK (com.tencent.cos / com.tencent.qcloud), not rebuilt
// here: requests go over plain HTTP to the replacement server in stubs/server (see CosXmlServiceConfig).
package com.tencent.cos.xml.model.tag.audit.post;

public class PostImagesAudit {
    public static class ImagesAuditInput {
        /** The object key of the image in the bucket. */
        public String object;
        public String dataId;
    }
}
