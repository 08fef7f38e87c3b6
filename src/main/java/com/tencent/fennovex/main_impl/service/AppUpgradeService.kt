/*
 * Checks whether the installed app must be upgraded through the Huawei or Honor update service,
 * and shows that vendor's upgrade dialog when it must. forceAppUpgradeIfConfiged picks the path by
 * device maker. Each path needs the current top activity from ActivityTracker2 and does nothing
 * when there is none. The upgradeChecked flag is the only shared state: once it is set, later
 * calls skip both checks. Outcomes are reported through ReporterHub under AEGIS_MODULE, and
 * cancelling a Huawei compulsory update posts an ExitEvent on the default EventBus.
 */
package com.tencent.fennovex.main_impl.service

import android.app.Dialog
import android.content.Intent
import android.os.Build
import events.ExitEvent
import app.lifecycle2.ActivityTracker2
import app.deviceid.DeviceInfo
import config.ToastConfig
import app.toast.ToastHelper
import analytics.ReporterHub
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.hms.api.ConnectionResult
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import com.tencent.baseservice_impl.BaseService
import com.tencent.fennovex.api.IAppUpgradeService
import honor.HonorDialogListener
import honor.HonorUpdate
import logging.LoggerFactory
import org.greenrobot.eventbus.EventBus

/**
 * 强制app升级：检查华为+荣耀app是否要求强制升级
 */
@Route(path = "/main/service/upgrade")
class AppUpgradeService : BaseService(), IAppUpgradeService {
    /**
     * Set while the vendor check is still pending, so repeated forceAppUpgradeIfConfiged calls do
     * not start another check; nothing here resets it.
     */
    private var upgradeChecked = false
    private val logger by lazy {
        LoggerFactory.getLogger("app.upgrade")
    }

    /**
     * Because this is true, both paths show a dialog only for compulsory updates; the else
     * branches would show any reported update.
     */
    private val onlyForceUpgrade = true

    private fun checkHuaweiUpdate() {
        ActivityTracker2.getInstance().topActivity?.let { currentActivity ->
            val api = HuaweiApiAvailability.getInstance()
            val code = api.isHuaweiMobileServicesAvailable(currentActivity)
            logger.i("isHuaweiMobileServicesAvailable: $code")
            // When HMS is unavailable the method returns before setting upgradeChecked, so the
            // next forceAppUpgradeIfConfiged call tries again. The toast appears only if
            // ToastConfig enables it.
            if (code != ConnectionResult.SUCCESS) {
                ReporterHub.dispatchInfo(AEGIS_MODULE, "app.upgrade.hms", "HMS Core not installed: $code")
                if (ToastConfig.getInstance().isEnabled()) {
                    ToastHelper.showText("设备未安装HMS服务")
                }
                return
            }

            upgradeChecked = true
            val appUpdateClient = JosApps.getAppUpdateClient(currentActivity)
            appUpdateClient.checkAppUpdate(currentActivity, object : CheckUpdateCallBack {
                override fun onUpdateInfo(intent: Intent?) {
                    if (intent != null) {
                        // Missing extras fall back to -99 for status and fail cause and to false
                        // for the exit flag, so an intent without extras is only logged.
                        val status = intent.getIntExtra("status", -99)
                        logger.i("check update status is:" + status)
                        val rtnCode = intent.getIntExtra("failcause", -99)
                        val rtnMessage = intent.getStringExtra("failreason")
                        val isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false)
                        logger.i("rtnCode = $rtnCode, rtnMessage = $rtnMessage, isExit: $isExit")
                        val info: Any? = intent.getSerializableExtra("updatesdk_update_info")
                        if (info is ApkUpgradeInfo) {
                            // For example, getIsCompulsoryUpdate_() returning 0 leaves b false and
                            // no dialog appears; only 1 shows it.
                            val b = if (onlyForceUpgrade) {
                                info.getIsCompulsoryUpdate_() == 1
                            } else {
                                true
                            }
                            if (b) {
                                // The top activity is read again inside the callback, and the
                                // dialog is skipped when no activity is on top.
                                val activity = ActivityTracker2.getInstance().topActivity
                                ReporterHub.dispatchInfo(AEGIS_MODULE, "app.upgrade.hmsforce", "version: ${info.version_}, MANUFACTURER: ${Build.MANUFACTURER}")
                                logger.i("check update success: $activity")
                                activity?.let {
                                    JosApps.getAppUpdateClient(it).showUpdateDialog(it, info, false)
                                }
                            }
                        }
                        // This is checked independently of info, so the exit event is posted even
                        // when no ApkUpgradeInfo was parsed.
                        if (isExit) {
                            ReporterHub.dispatchInfo(AEGIS_MODULE, "app.upgrade.hmsforce", "user exit, info: $info, MANUFACTURER: ${Build.MANUFACTURER}")
                            EventBus.getDefault().post(ExitEvent("user cancel by huawei app force update"))
                        }
                    }
                }

                // The market and store error callbacks are empty, so those failures are neither
                // logged nor reported.
                override fun onMarketInstallInfo(intent: Intent) {}

                override fun onMarketStoreError(responseCode: Int) {}

                override fun onUpdateStoreError(responseCode: Int) {}

            })
        }
    }

    /**
     * Unlike the Huawei path, the flag is set with no availability check first, so a Honor check
     * that yields nothing is not retried by later calls.
     */
    private fun checkHonorUpdate() {
        ActivityTracker2.getInstance().topActivity?.let { activity ->
            upgradeChecked = true
            HonorUpdate.checkUpdate(activity) { responseInfo ->
                logger.i("honor responseInfo: $responseInfo")
                val b = if (onlyForceUpgrade) {
                    responseInfo.isCompulsory
                } else {
                    true
                }
                if (b) {
                    ActivityTracker2.getInstance().topActivity?.let { activity ->
                        ReporterHub.dispatchInfo(AEGIS_MODULE, "app.upgrade.honorforce", "version: ${responseInfo.version}, MANUFACTURER: ${Build.MANUFACTURER}")
                        HonorUpdate.showDialog(activity, false, responseInfo, HonorUpdateCallback())
                    }
                }
            }
        }
    }

    /**
     * Forwards only action codes and toast messages to ReporterHub; the show, dismiss, cancel and
     * destroy hooks do nothing.
     */
    class HonorUpdateCallback : HonorDialogListener() {
        override fun onStart() {
        }

        override fun onAction(code: Int) {
            ReporterHub.dispatchInfo(AEGIS_MODULE, "app.upgrade.honorforce", "action code: $code")
        }

        override fun onToast(message: String) {
            ReporterHub.dispatchInfo(AEGIS_MODULE, "app.upgrade.honorforce", "toast: $message")
        }

        override fun onDialogShow(dialog: Dialog) {
        }

        override fun onDialogDismiss(dialog: Dialog) {
        }

        override fun onDialogCancel(dialog: Dialog) {
        }

        override fun onDialogDestroy(dialog: Dialog) {
        }
    }

    override fun forceAppUpgradeIfConfiged() {
        logger.i("forceAppUpgradeIfConfiged: $upgradeChecked")
        if (!upgradeChecked) {
            when {
                // Huawei is tested first, so a device for which both isHuawei and isHonor hold
                // takes the Huawei path. Devices from other makers get no check.
                DeviceInfo.isHuawei() -> {
                    checkHuaweiUpdate()
                }
                DeviceInfo.isHonor() -> {
                    checkHonorUpdate()
                }
            }
        }
    }

    companion object {
        const val AEGIS_MODULE = "AppUpgrade"
    }
}
