/*
 * Samples business events, stores each one as JSON in a key-value store under its own random UUID,
 * and uploads them in batches. addReportEvent applies the sampling rate and builds an EventMsg.
 * enqueueEvent saves it on an IO task and then posts reportRunnable on the main-looper handler,
 * either now or after reportConfig.reportDelay. That runnable starts runBatchReport on an IO task,
 * which sends a batch through a network task; the success callback deletes the sent events, saves
 * the new config and schedules another run if events remain. The same store also holds the config
 * under storageKey, so every scan of events skips that key.
 */
package com.tencent.rdelivery.businessreport

import android.os.Handler
import android.os.Looper
import com.tencent.raft.standard.net.IRNetwork
import com.tencent.raft.standard.storage.IRStorage
import com.tencent.raft.standard.task.IRTask
import com.tencent.rdelivery.RDeliverySetting
import injection.DependencyInjector
import logging.LogTags
import businessreport.BusinessReportRequest
import businessreport.ReportCallback
import businessreport.ReportConfig
import java.util.UUID
import kotlin.random.Random
import org.json.JSONObject

internal class BusinessReportManager(
    private val dependencyInjector: DependencyInjector,
    private val setting: RDeliverySetting
) {

    /**
     * All scheduling goes through this one handler, so removeCallbacks followed by a post leaves
     * at most one pending reportRunnable.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Events are stored under their UUID keys and the config under storageKey in this same store.
     */
    private var storage: IRStorage =
        dependencyInjector.storageFactory.createIRStorage("busi_report_data_" + setting.c())
    private var storageKey = "key_report_config_${setting.c()}"

    /**
     * Assigned in init from stored JSON or defaults, then replaced in place by updateReportConfig
     * after each successful upload.
     */
    private var reportConfig: ReportConfig

    /**
     * Runs on the main thread through the handler and only starts an IO task, so loading and
     * building the batch happen off that thread.
     */
    private val reportRunnable = object : Runnable {
        override fun run() {
            setting.A()?.debug(
                LogTags.buildTag("GarlaRia_BRManager", setting.u()),
                "reportRunnable called"
            )

            dependencyInjector.taskInterface.startTask(
                IRTask.TaskType.IO_TASK,
                object :
                    IRTask.Task("triggerBatchReport", IRTask.Priority.NORMAL_PRIORITY) {
                    override fun run() {
                        runBatchReport()
                    }
                })
        }
    }

    /**
     * Set inside an IO task and cleared inside the report callback; Volatile makes each write
     * visible to the next task that checks it.
     */
    @Volatile
    var reporting = false

    /**
     * The event is saved before the handler is touched, so any run triggered by this call finds it
     * in storage.
     */
    private fun enqueueEvent(msg: EventMsg, immediate: Boolean) {
        setting.A()?.debug(
            LogTags.buildTag("GarlaRia_BRManager", setting.u()),
            "addReportEvent called"
        )

        dependencyInjector.taskInterface.startTask(
            IRTask.TaskType.IO_TASK,
            object : IRTask.Task("addReportEvent", IRTask.Priority.NORMAL_PRIORITY) {
                override fun run() {
                    saveEventToStorage(msg)

                    // A non-immediate event restarts the delay each time. With a reportDelay of
                    // 10000 ms and events every 3 s, no batch runs until 10 s after the last
                    // event.
                    if (immediate) {
                        handler.removeCallbacks(reportRunnable)
                        handler.post(reportRunnable)
                    } else {
                        rescheduleReport()
                    }
                }
            })
    }

    private fun removeEventFromStorage(msg: EventMsg) {
        val key = msg.eventUuid
        storage.remove(key)
    }

    /**
     * Returns an empty list when allKeys is null or count is 0. Entries that are missing or fail
     * to parse are skipped silently, and the order is whatever allKeys returns.
     */
    private fun loadEvents(count: Int): List<EventMsg> {
        return storage.allKeys()
            ?.asSequence()
            ?.filter { it != storageKey && it != null }
            ?.mapNotNull { key ->
                storage.getString(key, null)
                    ?.let { runCatching { EventMsg.fromJson(JSONObject(it)) }.getOrNull() }
            }
            ?.take(count)
            ?.toList()
            ?: emptyList()
    }

    private fun saveEventToStorage(msg: EventMsg) {
        storage.putString(msg.eventUuid, msg.toJson().toString())
    }

    private fun rescheduleReport() {
        // 取消可能已存在的调度
        handler.removeCallbacks(reportRunnable)
        // 在指定延迟后执行
        handler.postDelayed(reportRunnable, reportConfig.reportDelay)
    }

    /**
     * 批量上报
     */
    private fun runBatchReport() {
        // A trigger that arrives while a batch is still outstanding is dropped without
        // rescheduling; the reschedule in the success callback picks up whatever is left.
        if (reporting) {
            setting.A()?.debug(
                LogTags.buildTag("GarlaRia_BRManager", setting.u()),
                "triggerBatchReport return for last task not finish "
            )
            return
        }

        reporting = true

        // 从本地最多加载 maxBatchSize 个事件
        val events = loadEvents(reportConfig.maxBatchSize).toMutableList()

        // 上报重试5次后不再上报，并删除缓存
        val iterator = events.iterator()
        while (iterator.hasNext()) {
            val msg = iterator.next()
            // retryCount is bumped before every send, so stored counts 0 through 4 each lead to
            // one send. An event that reaches 5 is deleted here, which means it is sent at most 5
            // times.
            if (msg.retryCount >= 5) {
                removeEventFromStorage(msg)
                iterator.remove()
            }
        }

        // Happens when every loaded event was pruned. Storage may still hold events beyond the
        // first maxBatchSize, so a run is scheduled if any key other than storageKey exists.
        if (events.isEmpty()) {
            reporting = false

            setting.A()?.debug(
                LogTags.buildTag("GarlaRia_BRManager", setting.u()),
                "triggerBatchReport return for empty events "
            )

            // 队列中还有事件，再次触发定时任务
            val keys = storage.allKeys() ?: arrayOf()
            // The loop only checks whether at least one event key exists, and breaks after the
            // first one.
            for (key in keys) {
                if (key == storageKey) {
                    continue
                }
                rescheduleReport()
                break
            }

            return
        }

        val eventMsgStr = events.joinToString(", ") { it.eventName }
        setting.A()?.debug(
            LogTags.buildTag("GarlaRia_BRManager", setting.u()),
            "Starting batch report for events: $eventMsgStr"
        )

        // 重试次数+1，再保存到文件中
        for (msg in events) {
            // The copy carries retryCount + 1 and overwrites the stored entry under the same UUID.
            // The request is built from the original events, so the payload carries the count from
            // before this attempt.
            val newMsg = EventMsg(msg)
            newMsg.apply {
                retryCount++
            }

            saveEventToStorage(newMsg)
        }

        // 封装请求
        val reportCallback: ReportCallback = object : ReportCallback {

            // The keys are read after the sent events are deleted, so only events still waiting,
            // including any added during the request, trigger the next run.
            override fun onSuccess(
                syncTaskIntervalMs: Int?,
                maxBatchSize: Int?,
                samplingMap: Map<String, Int>?
            ) {
                setting.A()?.debug(
                    LogTags.buildTag("GarlaRia_BRManager", setting.u()),
                    "reportBusinessEvent, batch onSuccess"
                )

                // 修改采样率 和 上报最大数量、上报间隔
                updateReportConfig(syncTaskIntervalMs, maxBatchSize, samplingMap)
                // 上报成功，删除上报的这批的事件
                for (element in events) {
                    // Deletion is by UUID, so events stored while the request was in flight are
                    // kept.
                    removeEventFromStorage(element)
                }

                // 队列中还有事件，再次触发定时任务
                val keys = storage.allKeys() ?: arrayOf()

                // 确认上报完成
                reporting = false

                for (key in keys) {
                    if (key == storageKey) {
                        continue
                    }
                    rescheduleReport()
                    break
                }
            }

            // Only clears the flag. The events stay stored with their bumped retryCount and are
            // retried when the next event or init schedules a run.
            override fun onFail(err: Int, reason: String) {
                // 确认上报完成
                reporting = false

                setting.A()?.debug(
                    LogTags.buildTag("GarlaRia_BRManager", setting.u()),
                    "reportBusinessEvent, batch onFail, err: $err, reason: $reason"
                )
            }
        }

        val request = BusinessReportRequest.create(events, reportCallback, setting)

        // 发起上报请求
        dependencyInjector.taskInterface.startTask(
            IRTask.TaskType.NETWORK_TASK,
            object : IRTask.Task("reportBusinessEvent", IRTask.Priority.NORMAL_PRIORITY) {
                override fun run() {
                    // 发送埋点数据
                    BusinessReportRequest.send(request, dependencyInjector.netInterface, setting)
                }
            })
    }

    /**
     * Persists the updated config under storageKey so the next init reloads it.
     */
    private fun updateReportConfig(
        syncTaskIntervalMs: Int?,
        maxBatchSize: Int?,
        samplingMap: Map<String, Int>?
    ) {
        reportConfig.update(syncTaskIntervalMs, maxBatchSize, samplingMap)

        // 保存更新之后到文件
        storage.putString(storageKey, reportConfig.toJsonString())
    }

    fun addReportEvent(
        event: String,
        cost: Long,
        errCode: Int,
        extInfo: Map<String, String>,
        immediate: Boolean
    ) {
        // The count is taken from samplingMap for this event name and defaults to 1 when the name
        // is absent. Any exception during the lookup also gives 1.
        var count = try {
            reportConfig.samplingMap[event]?.toInt() ?: 1
        } catch (e: Throwable) {
            1
        }

        // A count of 4 draws a number from 0 to 3 and records the event only when it is 0, a 25%
        // chance. A count of 0 or below never records the event.
        if (count > 0) {
            val randomNum = (0 until count).random(Random)
            val isHitSampling = randomNum == 0

            setting.A()?.debug(
                "GarlaRia_BRManager",
                "addReportEvent isHitSampling,event = $event, count = $count, randomNum = $randomNum"
            )

            if (isHitSampling) {
                val msg = EventMsg()
                msg.eventName = event
                // A fresh UUID gives each event its own storage key, so events never overwrite one
                // another.
                msg.eventUuid = UUID.randomUUID().toString()

                msg.systemId = setting.K()
                msg.osVersion = setting.y()
                msg.sysVer = setting.d()

                msg.eventTime = System.currentTimeMillis()
                msg.sdkVer = "1.3.38-RC02"
                val networkStatus: IRNetwork.NetworkStatus = dependencyInjector.netInterface.networkStatus
                msg.netType = networkStatus.getValue()

                msg.cost = cost
                // Stores the count that was used, so each event keeps its own sampling rate.
                msg.sampling = count
                msg.errCode = errCode
                msg.extInfo.putAll(extInfo)

                enqueueEvent(msg, immediate)
                return
            }
        }

        setting.A()?.debug(
            "GarlaRia_BRManager",
            "addReportEvent return for not hit sampling,event: $event"
        )
    }

    /**
     * Loads the persisted config, or defaults when none is stored, then schedules a first batch 5
     * s later. Events left in storage from earlier runs are therefore sent even if no new event
     * arrives.
     */
    init {
        // An empty string as the default lets isNullOrEmpty treat a missing key and a blank value
        // the same way.
        val jsonStr = storage.getString(storageKey, "")
        reportConfig = if (jsonStr.isNullOrEmpty()) ReportConfig() else ReportConfig(jsonStr)

        // 延时触发，定时上报逻辑
        handler.postDelayed(reportRunnable, 5000)

        setting.A()
            ?.debug("GarlaRia_BRManager", "init reportConfig = ${reportConfig.toJsonString()}")
    }
}
