/*
 * Storage contract for report data: queue or save entries, attach an uploader, and update a status
 * given an int and a DBDataStatus.
 */
package report2;

import com.tencent.qmethod.monitor.report.base.db.DBDataStatus;
import com.tencent.qmethod.monitor.report.base.reporter.data.ReportData;

public interface ReportStore {
    void enqueue(ReportData reportData);

    void save(ReportData reportData);

    void setUploader(ReportUploader reportUploader);

    void updateStatus(int i, DBDataStatus dBDataStatus);
}
