// Stand-in for the maker's object-storage SDK (com.tencent.cos / com.tencent.qcloud), not rebuilt
// here: requests go over plain HTTP to the replacement server in stubs/server (see CosXmlServiceConfig).
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** Sends object requests to the storage server, one HTTP call each. */
public class CosXmlService {
    protected final Context context;
    protected final CosXmlServiceConfig config;

    public CosXmlService(Context context, CosXmlServiceConfig config) {
        this.context = context;
        this.config = config;
    }

    /** Puts the object; {@code progress} gets (sent, total) as the body goes out. */
    public CosXmlResult putObject(PutObjectRequest request, ProgressSink progress)
            throws CosXmlClientException, CosXmlServiceException {
        byte[] body;
        try {
            body = request.getData() != null ? request.getData() : Files.readAllBytes(new File(request.getSrcPath()).toPath());
        } catch (IOException | RuntimeException e) {
            throw new CosXmlClientException("cannot read " + request.getSrcPath(), e);
        }
        String url = objectUrl(request.getBucket(), request.getCosPath());
        request.setRequestURL(url);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            request.getRequestHeaders().forEach(conn::setRequestProperty);
            // Only the session token header is set from the credential; no Authorization signature
            // is sent, while the real storage SDK signs every request from its credentials.
            if (request.getCredential() instanceof SessionQCloudCredentials) {
                SessionQCloudCredentials c = (SessionQCloudCredentials) request.getCredential();
                conn.setRequestProperty("x-cos-security-token", c.getToken());
            }
            try (OutputStream out = conn.getOutputStream()) {
                int step = Math.max(1, body.length / 4);
                for (int off = 0; off < body.length; off += step) {
                    int n = Math.min(step, body.length - off);
                    out.write(body, off, n);
                    if (progress != null) progress.onProgress(off + n, body.length);
                }
            }
            return readResult(conn, new CosXmlResult());
        } catch (IOException e) {
            throw new CosXmlClientException("upload failed: " + e.getMessage(), e);
        }
    }

    protected String objectUrl(String bucket, String key) {
        return config.getEndpoint() + "/" + bucket + "/" + (key.startsWith("/") ? key.substring(1) : key);
    }

    /** Fills the result from the response, or throws the server's refusal. */
    protected <T extends CosXmlResult> T readResult(HttpURLConnection conn, T result)
            throws IOException, CosXmlServiceException {
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        String text = "";
        if (in != null) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            in.close();
            text = buf.toString("UTF-8");
        }
        if (code >= 400) throw new CosXmlServiceException(code, text.isEmpty() ? conn.getResponseMessage() : text);
        result.httpCode = code;
        result.httpMessage = text;
        result.accessUrl = conn.getURL().toString();
        return result;
    }

    public interface ProgressSink {
        void onProgress(long complete, long target);
    }
}
