// Stand-in for the maker's object-storage SDK (com.tencent.cos / com.tencent.qcloud), not rebuilt
// here: requests go over plain HTTP to the replacement server in stubs/server (see CosXmlServiceConfig).
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

/**
 * One upload on its own thread. Listeners set after the upload ended still get its state and
 * result.
 */
public class COSXMLUploadTask {
    private final CosXmlService service;
    private final PutObjectRequest request;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;
    private TransferState state = TransferState.WAITING;
    private COSXMLUploadTaskResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    COSXMLUploadTask(CosXmlService service, PutObjectRequest request) {
        this.service = service;
        this.request = request;
    }

    void start() {
        new Thread(this::run, "cos-upload").start();
    }

    private void run() {
        setState(TransferState.IN_PROGRESS);
        try {
            // The whole source goes up in one putObject call on this thread. The SDK's upload task
            // can instead split a large upload into parts.
            CosXmlResult r = service.putObject(request, (complete, target) -> {
                CosXmlProgressListener l;
                synchronized (this) { l = progressListener; }
                if (l != null) l.onProgress(complete, target);
            });
            // Only the code, message and URL are copied, so callbackResult stays null in this stub
            // even where the SDK would fill it from the server's callback.
            COSXMLUploadTaskResult done = new COSXMLUploadTaskResult();
            done.httpCode = r.httpCode;
            done.httpMessage = r.httpMessage;
            done.accessUrl = r.accessUrl;
            synchronized (this) { result = done; }
            setState(TransferState.COMPLETED);
        } catch (CosXmlClientException e) {
            synchronized (this) { clientException = e; }
            setState(TransferState.FAILED);
        } catch (CosXmlServiceException e) {
            synchronized (this) { serviceException = e; }
            setState(TransferState.FAILED);
        }
        deliverResult();
    }

    private void setState(TransferState newState) {
        TransferStateListener l;
        synchronized (this) {
            state = newState;
            l = stateListener;
        }
        if (l != null) l.onStateChanged(newState);
    }

    private void deliverResult() {
        CosXmlResultListener l;
        synchronized (this) {
            l = resultListener;
            if (l == null || (result == null && clientException == null && serviceException == null)) return;
            resultListener = null;
        }
        if (result != null) l.onSuccess(request, result);
        else l.onFail(request, clientException, serviceException);
    }

    public synchronized TransferState getTaskState() { return state; }

    public synchronized void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) { resultListener = listener; }
        deliverResult();
    }

    public void setTransferStateListener(TransferStateListener listener) {
        TransferState now;
        synchronized (this) {
            stateListener = listener;
            now = state;
        }
        listener.onStateChanged(now);
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
        /** The body of the server's upload callback, where one is configured. */
        public CallbackResult callbackResult;
    }

    public static class CallbackResult {
        public String callbackBody;
    }
}
