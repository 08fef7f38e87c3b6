/*
 * Upload contract: upload takes report data and a callback and returns a boolean. Results come
 * back through the callback's cached, failure and success methods.
 */
package report2;

import com.tencent.qmethod.monitor.report.base.reporter.data.ReportData;

public interface ReportUploader {
    boolean upload(ReportData reportData, UploadCallback uploadCallback);

    public interface UploadCallback {

        public static abstract class DefaultImpls {
            /**
             * Does nothing with the callback it is given.
             */
            public static void onStart(UploadCallback uploadCallback) {
            }
        }

        void onCached();

        void onFailure(int i, String str, int i2);

        void onSuccess(int i);
    }
}
