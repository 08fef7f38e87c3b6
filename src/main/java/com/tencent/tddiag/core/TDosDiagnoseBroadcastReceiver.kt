/*
 * Carries diagnostic commands between processes of the same app as broadcasts guarded by a
 * package-scoped permission. The companion's send methods build intents for color level, log
 * flushing and log upload, tie them to the app's package and send them. registerReceiver installs
 * one receiver per process, and its filter depends on whether the process is the host. onReceive
 * then routes each action into TDosDiagnoseCore: a non-host process pushes uploads to the host,
 * the host pushes color levels to the others, and flushes reach both.
 */
package com.tencent.tddiag.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.google.gson.JsonSyntaxException
import com.tencent.tddiag.upload.UploadTask
import com.tencent.tddiag.util.RequestUtil

import common.CommonUtil
import common.Logger2

import java.util.concurrent.atomic.AtomicBoolean

class TDosDiagnoseBroadcastReceiver : BroadcastReceiver() {

  companion object {
    private const val TAG = "tddiag.receiver"
    private const val ACTION_SET_COLOR_LEVEL = "com.tencent.tddiag.ACTION_SET_COLOR_LEVEL"
    private const val ACTION_FLUSH_LOG = "com.tencent.tddiag.ACTION_FLUSH_LOG"
    private const val ACTION_UPLOAD_LOG = "com.tencent.tddiag.ACTION_UPLOAD_LOG"

    /**
     * Set by the first registerReceiver call, so a process registers at most one receiver even if
     * init runs again.
     */
    private val registered: AtomicBoolean = AtomicBoolean(false)

    ////////////////////////////
    // sending broadcasts
    fun sendColorLevel(context: Context, level: Int) {
      val intent = Intent(ACTION_SET_COLOR_LEVEL).putExtra("level", level)
      sendPermissionedBroadcast(context, intent)
    }

    fun sendFlushLog(context: Context) {
      val intent = Intent(ACTION_FLUSH_LOG)
      sendPermissionedBroadcast(context, intent)
    }

    fun sendUploadLog(context: Context, task: UploadTask, saveSync: Boolean) {
      val intent = Intent(ACTION_UPLOAD_LOG)
        .putExtra("task", RequestUtil.toJson(task))
        .putExtra("saveSync", saveSync)
      sendPermissionedBroadcast(context, intent)
    }

    /**
     * setPackage keeps the broadcast inside this app, and the receiver permission limits delivery
     * to receivers that hold it.
     */
    private fun sendPermissionedBroadcast(context: Context, intent: Intent) {
      val packageName = context.packageName
      intent.setPackage(packageName)
      context.sendBroadcast(intent, "$packageName.permission.TDOS_DIAGNOSE_BROADCAST")
    }

    ////////////////////////////////
    // register broadcast receiver
    fun registerReceiver(context: Context, hostProcess: Boolean) {
      val wasFalse = registered.compareAndSet(false, true)
      if (wasFalse) {
        val filter = IntentFilter()
        filter.addAction(ACTION_FLUSH_LOG)
        // The host handles uploads sent by other processes, while non-host processes handle color
        // levels pushed by the host.
        if (hostProcess) {
          filter.addAction(ACTION_UPLOAD_LOG)
        } else {
          filter.addAction(ACTION_SET_COLOR_LEVEL)
        }
        val permission = "${context.packageName}.permission.TDOS_DIAGNOSE_BROADCAST"
        // Passing the permission here means only senders holding it can reach this receiver.
        context.registerReceiver(TDosDiagnoseBroadcastReceiver(), filter, permission, null)
      }
    }
  }

  override fun onReceive(context: Context, intent: Intent) {
    when (intent.action) {
      ACTION_SET_COLOR_LEVEL -> {
        if (!CommonUtil.isHostProcess()) {
          val level = intent.getIntExtra("level", 0)
          Logger2.info(TAG, "onReceive setColorLevel $level")
          // A missing extra yields 0, which falls outside 1..7 and is ignored. The level is
          // applied with sync false, so it is not broadcast again.
          if (level in 1..7) {
            TDosDiagnoseCore.setColorLevel(level, false)
          }
        }
      }
      ACTION_FLUSH_LOG -> {
        TDosDiagnoseCore.flushLog()
      }
      ACTION_UPLOAD_LOG -> {
        if (CommonUtil.isHostProcess()) {
          val taskJson = intent.getStringExtra("task")
          val saveSync = intent.getBooleanExtra("saveSync", false)
          Logger2.info(TAG, "onReceive uploadLog $taskJson")
          if (taskJson != null) {
            try {
              val task = RequestUtil.fromJson(taskJson, UploadTask::class.java)
              if (task != null) {
                TDosDiagnoseCore.uploadLogInternal(task, saveSync)
              }
            } catch (e: JsonSyntaxException) {
              Logger2.error(TAG, "parse task error", e)
            }
          }
        }
      }
    }
  }
}
