// Stand-in for the maker's object-storage SDK (com.tencent.cos / com.tencent.qcloud), not rebuilt
// here: requests go over plain HTTP to the replacement server in stubs/server (see CosXmlServiceConfig).
package com.tencent.cos.xml.model.ci.audit;

import com.tencent.cos.xml.model.CosXmlResult;

import java.util.ArrayList;
import java.util.List;

public class PostImagesAuditResult extends CosXmlResult {
    public PostImagesAuditJobResponse postImagesAuditJobResponse = new PostImagesAuditJobResponse();

    public static class PostImagesAuditJobResponse {
        public List<JobsDetail> jobsDetail = new ArrayList<>();
    }

    public static class JobsDetail {
        public String object;
        public String dataId;
        /** Success or Failed. */
        public String state;
        /** Normal, or the kind of content found. */
        public String label;
    }
}
