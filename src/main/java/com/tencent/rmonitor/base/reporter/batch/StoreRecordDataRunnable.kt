/*
 * Stores one ReportData as a database row when run, tagging it with the app's id, key and version
 * and the time the row was written.
 */
package com.tencent.rmonitor.base.reporter.batch

import com.tencent.rmonitor.base.meta.BaseInfo
import com.tencent.rmonitor.base.reporter.data.ReportData
import com.tencent.rmonitor.common.util.AppInfo
import sdk.monitor.common.base.db.table.ReportDataTable

/**
 * 将上报数据写入数据库
 */
internal class StoreRecordDataRunnable(val reportData: ReportData) :
    Runnable {

    override fun run() {
        // The timestamp is taken when run() executes, not when the runnable is built, so a queued
        // task records when the data was actually stored.
        val now = System.currentTimeMillis()

        BaseInfo.dbHelper?.getDbHandler()?.let {
            it.insert(
                ReportDataTable(
                    appId = BaseInfo.userMeta.appId,
                    appKey = AppInfo.getAppKey(BaseInfo.app),
                    app_version = BaseInfo.userMeta.appVersion,
                    dataType = reportData.dataType,
                    uin = reportData.uin,
                    params = reportData.params.toString(),
                    extendInfo = reportData.extendMap,
                    reportTime = now
                )
            ) { 0 }
        }
    }
}
