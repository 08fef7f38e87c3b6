/*
 * Builds a string map of device, screen, app and carrier details on the first getSystemInfo call
 * and returns that same map on every later call. Screen figures come from a KmmSystemInfoImpl made
 * over the given context. Device identifiers come from DeviceModule instances.
 */
package com.cybelio.kmm.jsapi.impl

import android.content.Context
import android.os.Build
import app.device2.CarrierInfo
import app.jsbridge.DeviceModule
import app.state.AppState
import com.cybelio.kmm.jsapi.ijsapi.KmmSystemInfoImpl
import kotlin.math.max
import kotlin.math.min

class KJSSystem(private val context: Context){
    /**
     * The lazy delegate computes the map once, so later changes such as a rotation or a new
     * version are not reflected.
     */
    private val info: Map<String, String> by lazy {
        buildInfo()
    }

    private fun buildInfo() : Map<String, String>{
        val res= HashMap<String,String>()
        val systemInfoImpl=KmmSystemInfoImpl(context)
        res["platform"]="android"
        res["brand"]= Build.BRAND
        res["model"]= DeviceModule().getModel()
        res["pixelRatio"]=systemInfoImpl.getDensity().toString()
        res["screenWidth"]=systemInfoImpl.getScreenWidth().toString()
        res["screenHeight"]=systemInfoImpl.getScreenHeight().toString()
        // windowWidth is the smaller and windowHeight the larger of the two screen sizes, so they
        // do not depend on orientation: 780 and 360 give width 360 and height 780.
        res["windowWidth"]=min(systemInfoImpl.getScreenWidth(), systemInfoImpl.getScreenHeight()).toString()
        res["windowHeight"]=max(systemInfoImpl.getScreenWidth(), systemInfoImpl.getScreenHeight()).toString()
        res["statusBarHeight"]=systemInfoImpl.getStatusBarHeight().toString()
        //默认中文
        res["language"]="zh_CN"
        res["channel"]=systemInfoImpl.getChannel()
        res["version"]=systemInfoImpl.getVersion()
        res["system"]="Android ${Build.VERSION.RELEASE}"
        res["SDKVersion"]="1.0.0"
        res["AppPlatform"]="App"
        res["AppPlatformId"]="0"
        res["carrier"]=CarrierInfo.getCarrier(AppState.context as Context)
        res["uuid"]=DeviceModule().getDeviceId()
        res["isX5"] =if(DeviceModule().isX5()) "1" else "0"
        // When the latest version is empty, the latestVersion key is left out of the map entirely
        // rather than set to an empty string.
        if(DeviceModule().getLatestVersion().isNotEmpty()){
            res["latestVersion"] = DeviceModule().getLatestVersion()
        }
        return res
    }

    fun getSystemInfo(msg: Map<*, *>?):Map<String, String>{
        return info
    }
}
