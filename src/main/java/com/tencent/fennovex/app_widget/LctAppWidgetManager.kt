/*
 * Keeps one record per widget as a JSON map keyed by widget id, stored in a single disk string
 * entry under "widgetId", and builds update helpers from those records by reflection, caching them
 * in memory. Every read reloads and reparses the whole map, and every write loads, changes and
 * rewrites it in full. Periodic work gets the unique name "<widgetType name>_<widgetId>" plus the
 * type name as a tag, so it can be cancelled per widget or per type. WorkManager is initialized on
 * demand before any scheduling or cancelling call.
 */
package com.tencent.fennovex.app_widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import androidx.work.BackoffPolicy
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.tencent.fennovex.app_widget.componets.compat.WidgetCompat
import com.tencent.fennovex.app_widget.componets.compat.WidgetInfo
import com.tencent.fennovex.app_widget.componets.compat.WidgetType
import app.common2.AppContext
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger3
import logging.LoggerFactory
import storage.DiskFactory
import java.util.concurrent.TimeUnit

object LctAppWidgetManager {

    private val logger by lazy { LoggerFactory.create("lct.widget") }

    @JvmStatic
    fun requestAppWidget(
        widgetType: WidgetType,
        listener: ((Int, String) -> Unit)?,
        bundle: Bundle?
    ) {
        // Runs on the app coroutine scope, so this returns at once and the listener is invoked
        // later by WidgetCompat.
        AppCoroutineScope.scope().launch {
            WidgetCompat.requestWidget(widgetType, listener, bundle)
        }
    }

    fun getOrCreateHelper(widgetId: Int): AppWidgetUpdater? {
        val info = getWidgetInfo(widgetId) ?: return null

        // A cached helper is reused only while its runtime class name still equals the stored
        // widgetHelperName; if the record for id 7 now names another class, the cached one is
        // ignored and replaced by a newly built instance.
        return helperCache[widgetId]?.takeIf { info.widgetHelperName == it::class.java.name } ?: kotlin.run {
            try {
                // The helper class needs a constructor taking a single Int, the widget id; a
                // missing class, a missing constructor or a class that is not an AppWidgetUpdater
                // ends in the catch and yields null.
                Class.forName(info.widgetHelperName)
                    .getConstructor(Int::class.java)
                    .newInstance(widgetId)
                    .let { it as AppWidgetUpdater? }
                    ?.also {
                        helperCache[widgetId] = it
                    }
            } catch (e: Exception) {
                logger.error("create Helper error: $e")
                null
            }
        }
    }

    fun getWidgetUpdater(widgetId: Int): AppWidgetUpdater? = getOrCreateHelper(widgetId)

    /**
     * In-memory only, so after a process restart helpers are rebuilt from the stored records on
     * first use.
     */
    private val helperCache = mutableMapOf<Int, AppWidgetUpdater?>()

    fun loadWidgetInfos(): MutableMap<Int, WidgetInfo>? {
        // No stored entry gives null, and a parse failure also gives null, so callers treat
        // unreadable data like no data.
        return DiskFactory.create().getString("widgetId", null)?.let {
            try {
                // Decoding ignores unknown keys, while writes below use the default Json, so extra
                // fields in stored records do not break loading.
                WidgetHelper.withUnknownKeys.decodeFromString<MutableMap<Int, WidgetInfo>?>(it)
            } catch (e: Exception) {
                Logger3.error("parse info error: $e")
                e.printStackTrace()
                null
            }
        }
    }

    fun saveWidgetInfo(value: WidgetInfo) {
        val widgetId = value.widgetId
        // Read-modify-write of the whole map; a record with the same widgetId replaces the earlier
        // one.
        val map = loadWidgetInfos() ?: mutableMapOf()
        map[widgetId] = value
        DiskFactory.create().putString("widgetId", Json.encodeToString(map))
    }

    fun getWidgetInfo(widgetId: Int): WidgetInfo? {
        return loadWidgetInfos()?.get(widgetId)
    }

    fun registerWidget(value: WidgetInfo, helper: AppWidgetUpdater?) {
        // The record is stored first; a null helper drops any cached one, so the next
        // getOrCreateHelper builds it again by reflection.
        saveWidgetInfo(value)

        if (helper != null) {
            helperCache[value.widgetId] = helper
        } else {
            helperCache.remove(value.widgetId)
        }
    }

    fun removeWidgetInfo(widgetId: Int) {
        // When nothing is stored, nothing is written back.
        loadWidgetInfos()?.apply {
            remove(widgetId)
            DiskFactory.create().putString("widgetId", Json.encodeToString(this))
        }
    }

    fun removeWidgetsByType(widgetType: WidgetType) {
        val appWidgetManager = AppWidgetManager.getInstance(AppContext.application)

        // Keeps records whose widget still exists and whose type differs, so stale widgets of
        // other types are pruned too; with no stored map, JSON null is written, which
        // loadWidgetInfos reads back as null.
        DiskFactory.create().putString("widgetId", Json.encodeToString(loadWidgetInfos()?.filter {
            it.value.exists(appWidgetManager) && it.value.widgetType != widgetType
        }))
    }

    fun cancelWidgetWork(widgetId: Int, context: Context) {
        logger.debug("cancel: $widgetId")

        initializeWorkManager(context)

        try {
            val info = getWidgetInfo(widgetId)

            val workManager = WorkManager.getInstance(context)

            // Without a record the name becomes "null_<id>", which differs from any name
            // enqueueUpdateWorker builds.
            workManager.cancelUniqueWork("${info?.widgetType?.name}_$widgetId")
        } catch (e: Exception) {
            logger.error("cancel error $e: [$widgetId]")

            e.printStackTrace()
        }
    }

    fun cancelWorkByType(widgetType: WidgetType, context: Context) {
        logger.debug("cancel: $widgetType")

        initializeWorkManager(context)

        try {
            val workManager = WorkManager.getInstance(context)

            // Cancels by tag first, then by unique name for each stored record of this type.
            workManager.cancelAllWorkByTag(widgetType.name)

            filterByWidgetType(widgetType)?.forEach { entry ->
                workManager.cancelUniqueWork("${widgetType.name}_${entry.key}")
            }
        } catch (e: Exception) {
            logger.error("cancel error $e: [$widgetType]")

            e.printStackTrace()
        }
    }

    fun updateAllWidgets() {
        val context = AppContext.application

        // Each stored widget gets an immediate full update and its worker re-enqueued with the
        // default 15-minute interval and CANCEL_AND_REENQUEUE policy.
        loadWidgetInfos()?.forEach { entry ->
            getOrCreateHelper(entry.key)?.fullUpdate()

            enqueueUpdateWorker(context, entry.key)
        }
    }

    /**
     * interval is in minutes; WorkManager raises periodic intervals below its 15-minute minimum to
     * that minimum.
     */
    fun enqueueUpdateWorker(
        context: Context,
        widgetId: Int,
        interval: Long = 15L,
        data: Map<String, Any> = emptyMap(),
        existingPeriodicWorkPolicy: ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE
    ) {
        initializeWorkManager(context)

        try {
            val workManager = WorkManager.getInstance(context)

            // Without a stored record nothing is scheduled.
            val info = getWidgetInfo(widgetId) ?: kotlin.run {
                logger.error("enqueueUpdateWorker fail, WidgetInfo is null")
                return
            }

            val workClass = info.workerClass
            val workName = "${info.widgetType.name}_${widgetId}"

            val appWidgetManager = AppWidgetManager.getInstance(context)
            // 小组件已不存在：取消任务并清除记录
            if (!info.exists(appWidgetManager)) {
                logger.debug("cancel work: ${workClass.simpleName}: widget not exists")

                workManager.cancelUniqueWork(workName)
                removeWidgetInfo(widgetId)
            } else {
                // Retries back off linearly from a 10-second base.
                val workRequest = PeriodicWorkRequest.Builder(
                    workClass,
                    interval,
                    TimeUnit.MINUTES
                ).addTag(info.widgetType.name)
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        10 * 1000L,
                        TimeUnit.MILLISECONDS
                    )
                    .setInputData(
                        Data.Builder().apply {
                            putInt("id", widgetId)
                            // data is added after "id", so an "id" key in data overrides the
                            // widget id.
                            putAll(data)
                        }.build()

                    ).build()

                // With the default policy an existing job of the same name is cancelled and
                // replaced, restarting its period.
                workManager.enqueueUniquePeriodicWork(
                    workName,
                    existingPeriodicWorkPolicy,
                    workRequest
                )

                logger.debug("enqueue ${workClass.simpleName}[$widgetId]: $interval policy:${existingPeriodicWorkPolicy}")
            }
        } catch (e: Exception) {
            logger.error("enqueue error $e: [$widgetId]")

            e.printStackTrace()
        }
    }

    private fun filterByWidgetType(widgetType: WidgetType): Map<Int, WidgetInfo>? {
        return loadWidgetInfos()?.filter {
            it.value.widgetType == widgetType
        }
    }

    private fun initializeWorkManager(context: Context) {
        // WorkManager.initialize throws if it is already initialized, so it is called only when it
        // is not.
        if (!WorkManager.isInitialized()) {
            logger.info("initialize WorkManager [${AppContext.getProcessName()}]")

            WorkManager.initialize(
                context,
                Configuration.Builder().build()
            )
        }
    }
}
