/*
 * Acts as the process-wide entry point of the diagnostics core. init wires the logger, request
 * host, config manager, a single-thread executor and the broadcast receiver, and it must run
 * before anything reads context or the lateinit fields. Guid, config sync and uploads are
 * host-only work, while color level and log flush work in every process. Non-host processes
 * forward uploads to the host through TDosDiagnoseBroadcastReceiver, which calls uploadLogInternal
 * there. setGuid builds the ClientInfo that sync and uploads attach, and flushes and the crash SDK
 * version check run serially on the shared executor.
 */
package com.tencent.tddiag.core

import android.content.Context
import android.os.Handler
import android.os.Looper

import bugly.BuglySdk

import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.DeviceInfoAdapter
import com.tencent.tddiag.protocol.LoggerAdapter
import com.tencent.tddiag.upload.UploadManager
import com.tencent.tddiag.upload.UploadTask
import com.tencent.tddiag.util.ReportUtil
import com.tencent.tddiag.util.RequestUtil

import common.CommonUtil
import common.CrashPolicy
import common.Logger2

import diag.core.DiagnoseConfig

import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object TDosDiagnoseCore {

  private const val TAG = "tddiag.core"

  private var appContext: Context? = null
  private val uiHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
  internal lateinit var configManager: ConfigManager
  internal lateinit var uploadManager: UploadManager
  lateinit var loggerAdapter: LoggerAdapter
  lateinit var deviceInfoAdapter: DeviceInfoAdapter
    private set
  lateinit var executor: Executor
  lateinit var clientInfo: ClientInfo
  private var appKey: String? = null

  /**
   * This is non-null only after init; every path that needs a Context goes through here and
   * otherwise fails with IllegalStateException.
   */
  val context: Context
    get() = appContext ?: throw IllegalStateException("must call TDDiag.initialize() first")

  fun init(app: Context, config: DiagnoseConfig, hostProcess: Boolean) {
    Logger2.setLoggerAdapter(config.loggerAdapter)
    Logger2.info(TAG, "init host=$hostProcess")
    appContext = app
    CommonUtil.setHostProcess(hostProcess)
    RequestUtil.setCgiHost(config.baseUrl)
    appKey = config.appKey
    loggerAdapter = config.loggerAdapter
    deviceInfoAdapter = config.deviceInfoAdapter
    // The executor has a single thread, so tasks submitted here run one at a time in submission
    // order.
    executor = Executors.newSingleThreadScheduledExecutor()
    configManager = ConfigManager(app, config.appId, config.appKey, executor)
    TDosDiagnoseBroadcastReceiver.registerReceiver(app, hostProcess)
    if (hostProcess) {
      uploadManager = UploadManager(app, config)
      // In the host process only, the crash SDK check is handed to the executor after 10000 ms on
      // the main thread.
      uiHandler.postDelayed(ActionRunnable {
        initBugly()
      }, CRASH_SDK_INIT_DELAY)
    }
  }

  fun setColorLevel(colorLevel: Int, sync: Boolean) {
    Logger2.info(TAG, "setColorLevel $colorLevel")
    loggerAdapter.setColorLevel(colorLevel)
    // Only the host re-broadcasts; receivers apply the level with sync false, so it does not
    // bounce back.
    if (sync && CommonUtil.isHostProcess()) {
      TDosDiagnoseBroadcastReceiver.sendColorLevel(context, colorLevel)
    }
  }

  fun setGuid(guid: String) {
    Logger2.info(TAG, "setGuid $guid")
    if (!CommonUtil.isHostProcess()) {
      throw IllegalStateException("call on host process only")
    }

    // Repeating the current guid is a no-op. A new guid replaces clientInfo, and an empty one is
    // stored without requesting config.
    if (::clientInfo.isInitialized && clientInfo.guid == guid) return

    ReportUtil.setCustomInfo(guid)
    val context = this.context
    val uuid = UuidHolder.getOrCreateUuid(context)
    val info = ClientInfo(context, guid, uuid, deviceInfoAdapter, appKey)
    clientInfo = info

    if (guid.isNotEmpty()) {
      configManager.requestUpdate(info, false, 0)
    }
  }

  fun sync(force: Boolean): Boolean {
    Logger2.info(TAG, "sync force=$force")
    if (!CommonUtil.isHostProcess()) {
      throw IllegalStateException("call on host process only")
    }
    if (!::clientInfo.isInitialized || clientInfo.guid.isNullOrEmpty()) {
      Logger2.info(TAG, "can not sync, call TDDiag.setUserId() first")
      return false
    }
    return configManager.requestUpdate(clientInfo, force, 0)
  }

  fun uploadLog(task: UploadTask, sync: Boolean) {
    if (!CommonUtil.isHostProcess()) {
      TDosDiagnoseBroadcastReceiver.sendUploadLog(context, task, sync)
      if (sync) {
        // Blocks the caller for 500 ms after sending; nothing waits for or reports the host's
        // upload result.
        Thread.sleep(500)
      } else {
        // The listener cannot cross processes, so it gets onStart and onSuccess on the main thread
        // right away, whatever the host's upload does.
        task.listener ?.let {
          Logger2.error(TAG, "listener only available in host process", IllegalStateException("not host process"))
          uiHandler.post(ActionRunnable(it::onStart))
          uiHandler.post(ActionRunnable(it::onSuccess))
        }
      }
    } else {
      uploadLogInternal(task, sync)
    }
  }

  fun uploadLogInternal(task: UploadTask, sync: Boolean) {
    Logger2.info(TAG, "uploadLogInternal sync=$sync")
    if (!CommonUtil.isHostProcess()) {
      throw IllegalStateException("call on host process only")
    }
    // Type 3 may upload before setGuid: once, it builds a ClientInfo with an empty guid. Every
    // other type needs a non-empty guid.
    if (task.uploadType != 3){
      if (!::clientInfo.isInitialized || clientInfo.guid.isNullOrEmpty()) {
        Logger2.error(TAG, "can not upload, call TDDiag.setUserId() first", IllegalStateException("guid not set"))
        return
      }
    }else if (!::clientInfo.isInitialized){
      val context = this.context
      val uuid = UuidHolder.getOrCreateUuid(context)
      clientInfo = ClientInfo(context,"", uuid, deviceInfoAdapter, appKey)
    }
    task.clientInfo = clientInfo
    if (sync) {
      uploadManager.cancelTask(task)
    } else {
      uploadManager.enqueue(task)
    }
  }

  fun flushLog() {
    Logger2.info(TAG, "flushLog")
    executor.execute(FlushLogTask())
  }

  private class FlushLogTask() : Runnable {
    override fun run() {
      try {
        loggerAdapter.flushLog()
      } catch (ex: Throwable) {
        // Rethrows when isDebug returns true or null; only an explicit false falls back to
        // printing the stack trace.
        if (CrashPolicy.isDebug() != false) throw ex
        ex.printStackTrace()
      }
    }
  }

  // 10 秒
  private const val CRASH_SDK_INIT_DELAY = 10000L

  private fun initBugly() {
    val context0 = context
    executor.execute(BuglyInitTask(context0))
  }

  private class BuglyInitTask(private val context: Context) : Runnable {

    /**
     * Stores the current SDK version in BuglySdkInfos when it differs from the recorded one. For
     * example, a recorded null leads to an info log and a save, while an equal version gives only
     * a debug log.
     */
    override fun run() {
      val myVersion = BuglySdk.VERSION

      val pref = context.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE)
      val recordedVersion = pref.getString("YOUR_BUGLY_APP_ID", null)

      if (myVersion != recordedVersion) {
        Logger2.info(TAG, "initBugly appid=YOUR_BUGLY_APP_ID, version=$myVersion")
        pref.edit().putString("YOUR_BUGLY_APP_ID", myVersion).apply()
      } else {
        Logger2.debug(TAG,"initBugly skip same version")
      }
    }
  }

  private object UuidHolder {
    private var uuid: String? = null

    /**
     * After the first call the value is cached in memory. Before that it is read from the
     * tddiag_uuid prefs, and a missing or non-string value is replaced by a fresh random UUID that
     * is saved.
     */
    fun getOrCreateUuid(context: Context): String {
      if (uuid == null) {
        val pref = context.getSharedPreferences("tddiag_uuid", Context.MODE_PRIVATE)
        var uuid = try {
          pref.getString("uuid", null)
        } catch (e: ClassCastException) {
          null
        }
        if (uuid == null) {
          uuid = UUID.randomUUID().toString()
          pref.edit().putString("uuid", uuid).apply()
        }
        UuidHolder.uuid = uuid
      }
      return uuid!!
    }
  }

  fun getUuid() = UuidHolder.getOrCreateUuid(context)
}
