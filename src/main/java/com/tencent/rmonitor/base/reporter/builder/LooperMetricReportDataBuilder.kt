/*
 * Turns cached looper metric rows into batched ReportData for upload. buildLooperMetricReportData
 * reads the rows stored under a plugin's name and can first fold them per scene through
 * mergeDropFrameResults and mergeDropFrameResult. It then deletes those rows and splits the list
 * into chunks of at most MAX_SEND_SIZE. buildMetricsObject wraps each chunk in a "metrics" array
 * inside a looper event parameter object. buildAllLooperMetricReportData repeats this for both
 * accepted plugin ids and concatenates the results.
 */
package com.tencent.rmonitor.base.reporter.builder

import com.tencent.rmonitor.base.meta.BaseInfo
import com.tencent.rmonitor.base.meta.DropFrameResultMeta
import com.tencent.rmonitor.base.reporter.data.ReportData
import com.tencent.rmonitor.common.logger.Logger
import sdk.monitor.common.base.db.table.MetricDataTable
import sdk.monitor.common.base.report.builder.MetricEventBuilder
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.min

class LooperMetricReportDataBuilder {
    fun buildMetricsObject(metricDataList: List<JSONObject>): JSONObject {
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        for (metricData in metricDataList) {
            jsonArray.put(metricData)
        }
        jsonObject.put("metrics", jsonArray)
        return jsonObject
    }

    /**
     * Returns null, not an empty list, when neither plugin yields a list, and it never asks for
     * merging.
     */
    fun buildAllLooperMetricReportData(): List<ReportData>? {
        val pluginIdArray = intArrayOf(
            101,
            155
        )

        var reportDataList: ArrayList<ReportData>? = null
        for(pluginId in pluginIdArray) {
            val list = buildLooperMetricReportData(
                pluginId,
                false
            )
            list?.let {
                if (reportDataList == null) {
                    reportDataList = ArrayList()
                }
                reportDataList?.addAll(list)
            }
        }
        return reportDataList
    }

    fun buildLooperMetricReportData(
        pluginId: Int, mergeDropFrame: Boolean = false
    ): List<ReportData>? {
        // Only these two plugin ids are accepted: 101 maps to the "list_metric" name and the other
        // to "looper_metric".
        if (pluginId != 101
            && pluginId != 155) {
            return null
        }

        val pluginName = if (pluginId == 101) {
            "list_metric"
        } else {
            "looper_metric"
        }
        // 从数据库读取对应插件名称的DataList
        val dbParam = MetricDataTable(BaseInfo.makeBaseDBParam(), pluginName)
        // A search result that is not a List becomes null, so the method returns null further
        // down.
        var list = BaseInfo.dbHelper?.getDbHandler()?.search(dbParam) { 0 }
                as? List<JSONObject>

        // When merging, an empty read also becomes null, so no ReportData is built.
        if (mergeDropFrame) {
            list = mergeDropFrameResults(list)
        }

        // 根据规则往数据库中发送消息 移除已经处理的Cache
        BaseInfo.dbHelper?.getDbHandler()?.delete(
            MetricDataTable.getTableName(),
            dbParam.getSelection(),
            dbParam.getSelectionArgs()
        )

        // 需要上报的信息
        val reportDataList = list?.let {
            val resultList = ArrayList<ReportData>()

            // Each chunk covers [startIndex, endIndex); for example, 250 rows give three
            // ReportData holding 100, 100 and 50 metrics.
            var startIndex = 0
            while (startIndex < list.size) {
                // 构建MainBody
                val endIndex = min((startIndex + MAX_SEND_SIZE), list.size)
                val mainBody = buildMetricsObject(list.subList(startIndex, endIndex))

                // 构建ExtraBody
                val extraBody = MetricEventBuilder.makeParam("looper", pluginName)
                // Each chunk gets its own parameter object, with that chunk's metrics object
                // nested under "Body".
                extraBody.put("Body", mainBody)
                resultList.add(
                    ReportData(
                    1,
                    pluginName,
                    extraBody,
                    true)
                )
                startIndex += MAX_SEND_SIZE
            }

            resultList
        }

        // 打印调试日志
        if (Logger.debug) {
            Logger.instance.d(
                TAG,
                "getLooperMetricData, pluginName: $pluginName, " +
                        "list: ${list?.size}, result: ${reportDataList?.size}"
            )
        }
        return reportDataList
    }

    /**
     * 清空缓存的指标数据
     */
    fun clearLooperMetricCache() {
        // Deletes every row of the metric table, whatever plugin name it was stored under.
        BaseInfo.dbHelper?.getDbHandler()?.deleteAll(MetricDataTable.getTableName(), true)
    }

    /**
     * Rows that share a scene collapse into one entry, and the output follows HashMap iteration
     * order, not input order.
     */
    fun mergeDropFrameResults(jsonObjects: List<JSONObject>?): List<JSONObject>? {
        if (jsonObjects.isNullOrEmpty()) {
            return null
        }

        val resultMap = HashMap<String, DropFrameResultMeta>()
        for (jsonObject in jsonObjects) {
            val delta = DropFrameResultMeta()
            delta.fromJSONObject(jsonObject)
            mergeDropFrameResult(delta, resultMap)
        }

        val list = ArrayList<JSONObject>()
        for (entry in resultMap.entries) {
            list.add(entry.value.toJSONObject())
        }
        return list
    }

    /**
     * Adds input's durations and refresh arrays into the entry already stored for its scene, or
     * stores input itself as the first entry for that scene.
     */
    fun mergeDropFrameResult(
        input: DropFrameResultMeta,
        resultMap: HashMap<String, DropFrameResultMeta>
    ) {
        if (resultMap.containsKey(input.scene)) {
            resultMap[input.scene]?.let {
                it.totalDuration += input.totalDuration
                // The arrays are summed element by element; for example, stored [1,2] plus input
                // [3,4] becomes [4,6].
                for (index in it.refreshDuration.indices) {
                    it.refreshDuration[index] += input.refreshDuration[index]
                }
                for (index in it.refreshCount.indices) {
                    it.refreshCount[index] += input.refreshCount[index]
                }
                it.hitchesDuration += input.hitchesDuration
                it.suspendDuration += input.suspendDuration

                resultMap[input.scene] = it
            }
        } else {
            resultMap[input.scene] = input
        }
    }

    companion object {
        private const val TAG = "VelleVel_looper"
        /**
         * Upper bound on the number of metrics in one ReportData chunk.
         */
        private const val MAX_SEND_SIZE = 100
    }
}
