/*
 * Passes the device id and device model to the crash reporter; the task is core, runs on the main
 * thread, and the main thread waits for it.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import android.content.Context
import app.deviceid.DeviceInfo
import app.device2.BuildInfo as DeviceModel
import com.tencent.feedback.eup.CrashReport
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask

class UpdateDeviceInfoTask: BaseTask() {
    override suspend fun doOnCreate(context: Context): Any?{
        CrashReport.setDeviceId(context, DeviceInfo.getDeviceId());
        CrashReport.setDeviceModel(context, DeviceModel.getModel()); // 设置要展示的设备型号
        return null
    }

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }

    override fun isCoreTask(): Boolean {
        return true
    }

    override fun getTaskName(): String {
        return "UpdateDeviceInfoTask"
    }
}
