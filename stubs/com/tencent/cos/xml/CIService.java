// Stand-in for the maker's object-storage SDK (com.tencent.cos / com.tencent.qcloud), not rebuilt
// here: requests go over plain HTTP to the replacement server in stubs/server (see CosXmlServiceConfig).
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.ci.audit.PostImagesAuditRequest;
import com.tencent.cos.xml.model.ci.audit.PostImagesAuditResult;
import com.tencent.cos.xml.model.tag.audit.post.PostImagesAudit;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Content checks on stored objects: the image audit asks the server about each key. */
public class CIService extends CosXmlService {
    private final QCloudCredentialProvider credentialProvider;

    public CIService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        super(context, config);
        this.credentialProvider = credentialProvider;
    }

    public void postImagesAuditAsync(PostImagesAuditRequest request, CosXmlResultListener listener) {
        new Thread(() -> {
            try {
                listener.onSuccess(request, postImagesAudit(request));
            } catch (CosXmlServiceException e) {
                listener.onFail(request, null, e);
            } catch (CosXmlClientException e) {
                listener.onFail(request, e, null);
            }
        }, "cos-ci").start();
    }

    public PostImagesAuditResult postImagesAudit(PostImagesAuditRequest request)
            throws CosXmlClientException, CosXmlServiceException {
        String url = config.getEndpoint() + "/" + request.getBucket() + "/?ci-process=images-audit";
        request.setRequestURL(url);
        try {
            // The key list is sent as a JSON array, and the reply is read as JSON with a
            // jobsDetail array, whereas the real storage service takes and returns XML for image
            // audits.
            JSONArray keys = new JSONArray();
            for (PostImagesAudit.ImagesAuditInput input : request.getImages()) {
                keys.put(new JSONObject().put("object", input.object).put("dataId", input.dataId));
            }
            byte[] body = keys.toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Only the session token header is added here; the request carries no signature, while
            // the real storage SDK signs each request from the credentials.
            QCloudCredentials credentials = credentialProvider.getCredentials();
            if (credentials instanceof SessionQCloudCredentials) {
                conn.setRequestProperty("x-cos-security-token", ((SessionQCloudCredentials) credentials).getToken());
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            PostImagesAuditResult result = readResult(conn, new PostImagesAuditResult());
            JSONArray jobs = new JSONObject(result.httpMessage).getJSONArray("jobsDetail");
            for (int i = 0; i < jobs.length(); i++) {
                JSONObject job = jobs.getJSONObject(i);
                PostImagesAuditResult.JobsDetail detail = new PostImagesAuditResult.JobsDetail();
                detail.object = job.optString("object");
                detail.dataId = job.optString("dataId");
                detail.state = job.optString("state");
                detail.label = job.optString("label");
                result.postImagesAuditJobResponse.jobsDetail.add(detail);
            }
            return result;
        } catch (CosXmlServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new CosXmlClientException("audit failed: " + e.getMessage(), e);
        }
    }
}
