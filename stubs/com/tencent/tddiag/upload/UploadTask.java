/* Stand-in for the remote-log-diagnosis SDK's upload task bean (com.tencent.tddiag.upload, the maker's): the fields the app reads and writes. */
package com.tencent.tddiag.upload;

import com.tencent.tddiag.protocol.ClientInfo;
import com.tencent.tddiag.protocol.TmpCosSecretInfo;
import com.tencent.tddiag.protocol.UploadListener;

import java.util.List;
import java.util.Map;

public class UploadTask {
    public int uploadType;
    public String taskKey;
    public long taskId;
    public String label;
    public String summary;
    public String extraInfo;
    public List<Map<String, Object>> queryInfoList;
    public long startTimestamp;
    public long endTimestamp;
    public List<String> extraPathList;
    public boolean includeCache;
    public long sizeLimit = Long.MAX_VALUE;
    public int retryCount;
    public ClientInfo clientInfo;
    public TmpCosSecretInfo ticket;
    public String urlPrefix;
    public String url;
    public int partCount;
    public String[] etagList;
    public String zipName;
    public String objectKey;
    public String uploadId;
    public String tmpPath;
    public long zipSize;
    public transient long packStartTime;
    public transient long uploadStartTime;
    public transient long finishStartTime;
    public boolean disableAsyncRetry;
    public transient UploadListener listener;

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setDisableAsyncRetry(boolean disableAsyncRetry) {
        this.disableAsyncRetry = disableAsyncRetry;
    }
}
