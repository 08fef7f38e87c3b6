/*
 * Wraps a remote configuration client built from RDelivery settings and exposes typed getters over
 * it. The constructor assembles the settings and creates the client with network, storage, task
 * and log dependencies. It then switches the environment if a stored flag asks for it, and only
 * after that registers the change listener. Each remote change goes through
 * TalbelorChangeListener, which logs and reports it, saves the log switch to shared preferences,
 * and posts a KeyValueEvent on EventBus.
 */
package com.tencent.fennovex.config_impl.talbelor

import android.app.Application
import android.os.Build
import analytics.AnalyticsIdentity
import app.common2.AppContext
import app.device2.AppInfoFacade
import app.deviceid.DeviceInfo
import app.events.KeyValueEvent
import app.garlaria.callbacks.DataChangeCallback
import app.garlaria.callbacks.SuccessOnlyCallback
import app.garlaria.callbacks.VoidCallback
import app.state.AppState
import app.system.EnvironmentFlags
import com.cybelio.kmm.kreporter.KModule
import com.cybelio.kmm.kutils.SharedPrefHelper
import com.tencent.rdelivery.RDeliverySetting
import com.tencent.rdelivery.data.RDeliveryData
import com.tencent.rdelivery.dependencyimpl.HttpsURLConnectionNetwork
import configcore.DependencyInjector
import configcore.ReportCallback
import configdeps.DefaultTaskRunner
import configdeps.DefaultLogSupport
import analytics.ReporterHub
import logging.LogUtil as SimpleLog
import storage.ResultFactory
import org.greenrobot.eventbus.EventBus

class TalbelorConfig(contex: Application) {
    private val client: ReportCallback

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return client.getBoolean(key, defValue, true)
    }

    fun getLong(key: String, defValue: Long): Long {
        return client.getLong(key, defValue, true)
    }

    fun getInt(key: String, defValue: Int): Int {
        return client.getInt(key, defValue, true)
    }

    /**
     * Both null and empty values fall back to defValue, so an empty remote string is never
     * returned.
     */
    fun getString(key: String, defValue: String): String {
        val value = client.getString(key, defValue, true)
        if (value.isNullOrEmpty()) return defValue
        return value
    }

    fun getAllConfigs(): Map<String, RDeliveryData?> {
        return client.getAllData()
    }

    /**
     * Hands the callback to requestRemoteData; it is not registered through addChangeListener.
     */
    fun addListener(listener: SuccessOnlyCallback?) {
        client.requestRemoteData(listener)
    }

    /**
     * Called for each config change: logs and reports it, stores androidLogSwitch in shared
     * preferences, and posts the change on EventBus when the new value is not null.
     */
    class TalbelorChangeListener : DataChangeCallback {
        override fun onDataChanged(
            key: String,
            oldValue: RDeliveryData?,
            newValue: RDeliveryData?
        ) {
            // Builds the log line from the b() values of the old and new data; a missing side
            // prints as null.
            val log = "ConfigService talbelor change: " + key + ", " + oldValue?.b() + " -> " + newValue?.b()
            SimpleLog.log(log)
            ReporterHub.reportInfo(KModule.configuration, "TalbelorSwitch", log)
            val oldString = oldValue?.b()
            val newString = newValue?.b()
            if (key == "androidLogSwitch") {
                SimpleLog.log("log switch: $newString")
                // Calling toString on a null value gives the text null, so a missing value stores
                // false; only the exact text true stores true.
                SharedPrefHelper.putValue(
                    AppContext.getApplication(),
                    "androidLogSwitch",
                    newString.toString() == "true"
                )
            }
            // A change with a null new value is still logged and reported, but no event is posted.
            if (newString != null) {
                EventBus.getDefault().post(KeyValueEvent(key, oldString, newString))
            }
        }
    }

    /**
     * Passed to ReportCallback.create, which requires a callback; it does nothing on completion.
     */
    class TalbelorNoOpListener : VoidCallback {
        override fun onDone() {}
    }

    init {
        // ORs the values of four update strategies into one Int, which is passed to p0.
        val updateMode: Int = RDeliverySetting.UpdateStrategy.START_UP.l() or
            RDeliverySetting.UpdateStrategy.PERIODIC.l() or
            RDeliverySetting.UpdateStrategy.HOT_RELOAD.l() or
            RDeliverySetting.UpdateStrategy.NETWORK_RECONNECT.l()
        val delay = if (AppState.config.isDebug) 60 else 3600

        val builder = RDeliverySetting.a_2()
        builder.R("YOUR_TALBELOR_APP_ID")
            .S("YOUR_TALBELOR_APP_KEY")
            .q0(DeviceInfo.getDeviceId())
            .i0(AppState.config.isDebug)
            .p0(updateMode)
            .o0(delay)
            .T(contex.getPackageName())
            .g0(AppInfoFacade.getVersionName(contex))
            .c0(AnalyticsIdentity.getId())
            .b0(Build.MANUFACTURER)
            .P(Build.VERSION.SDK_INT.toString())
            .h0(EnvironmentFlags.isTestEnv())

        builder.d0(true)
        val setting = builder.a()

        // The client gets HTTPS networking over the application context, a TalbelorStorage
        // factory, and the default task runner and log support.
        val di = DependencyInjector(
            HttpsURLConnectionNetwork(contex),
            TalbelorStorage.Factory(),
            DefaultTaskRunner(),
            DefaultLogSupport()
        )

        // client is a val, so this is its only assignment; it must happen before updateEnv and
        // addChangeListener use it below.
        client = ReportCallback.create(contex, setting, di, TalbelorNoOpListener())

        // Only a stored env_talbelor_debug equal to true switches the client to environment 1; any
        // other value, including the default false, leaves the environment as it is.
        val env = ResultFactory.getDefault().getString("env_talbelor_debug", "false")
        SimpleLog.log("talbelor env: $env")
        if (env == "true") {
            client.updateEnv("1")
        }

        // Registered last, after any environment switch.
        client.addChangeListener(TalbelorChangeListener())
    }
}
