/*
 * Application entry point that registers itself with AppBootstrap as soon as a base context
 * exists. It then branches on the name of the process it runs in. A pluggable wrapper can replace
 * the Resources it returns.
 */
package com.fennovex.system

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.util.Log
import download2.ProcessUtils

class BaseApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        AppBootstrap.attach(this)
        val currentProcName = ProcessUtils.getProcessName(base)
        Log.i("Startup", "processName: $currentProcName")
        val mainProcName = base.packageName
        if (currentProcName == mainProcName) {
            AppBootstrap.warmUp()
        } else if (currentProcName!!.contains(":wxa_container") ||
            currentProcName.contains("com.tencent.ilink.ServiceProcess")
        ) {
            val uriStr = "content://" + base.packageName + ".WechatProvider"
            Log.i("Startup", "processName 2: $currentProcName uriStr:$uriStr")
            // Empty insert into a provider URI built from this package's name; no values are sent,
            // so the provider only receives the call.
            contentResolver.insert(Uri.parse(uriStr), ContentValues())
        }
    }

    var customApplication: ResourcesWrapper? = null
    override fun getResources(): Resources {
        val superResources = super.getResources()
        // With no wrapper set, or when the wrapper returns null, the base Resources are returned
        // unchanged.
        return customApplication?.wrapResources(superResources) ?: superResources
    }

    interface ResourcesWrapper {
        fun wrapResources(origin: Resources): Resources?
    }
}
