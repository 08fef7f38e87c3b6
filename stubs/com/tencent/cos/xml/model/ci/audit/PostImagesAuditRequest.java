// Stand-in for the maker's object-storage SDK (com.tencent.cos / com.tencent.qcloud), not rebuilt
// here: requests go over plain HTTP to the replacement server in stubs/server (see CosXmlServiceConfig).
package com.tencent.cos.xml.model.ci.audit;

import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.tag.audit.post.PostImagesAudit;

import java.util.ArrayList;
import java.util.List;

public class PostImagesAuditRequest extends CosXmlRequest {
    private final List<PostImagesAudit.ImagesAuditInput> images = new ArrayList<>();

    public PostImagesAuditRequest(String bucket) {
        super(bucket);
    }

    public void addImage(PostImagesAudit.ImagesAuditInput image) {
        images.add(image);
    }

    public List<PostImagesAudit.ImagesAuditInput> getImages() { return images; }
}
