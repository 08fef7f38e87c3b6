package com.tencent.fennovex

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import app.common2.AppContext
import app.display.Fit750DensityUtils
import app.runtime.ProcessHelper
import com.tencent.fennovex.schedulerinit.BootstrapLogic
import router2.RouterInitializer

/**
 * The app's one Application: the process branch and resources wrapper of
 * com.fennovex.system.BaseApplication, the router init and density adaptation of the former
 * BaseApplication.java, and the staged bootstrap.
 */
class BaseApplication : Application() {

	private var mainProcess = false

	override fun attachBaseContext(base: Context) {
		super.attachBaseContext(base)
		// The app is held from here on, so WechatProvider, started by the insert below, finds it.
		AppContext.init(this)
		// The process name picks the startup branch. The main process is the one named exactly
		// like the package.
		val currentProcName = ProcessHelper.getProcessName(base)
		Log.i("Startup", "processName: $currentProcName")
		// The router is initialised before any ServiceRouter lookup in this class or in the tasks
		// it starts.
		RouterInitializer.init(this, false, null)
		mainProcess = currentProcName == base.packageName
		if (mainProcess) {
			Fit750DensityUtils.applyFit(base.resources)
			// Vector drawables from resources are enabled only on API 19.
			AppCompatDelegate.setCompatVectorFromResourcesEnabled(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
		} else if (currentProcName != null && (currentProcName.contains(":wxa_container") ||
				currentProcName.contains("com.tencent.ilink.ServiceProcess"))
		) {
			val uriStr = "content://" + base.packageName + ".WechatProvider"
			Log.i("Startup", "processName 2: $currentProcName uriStr:$uriStr")
			// Inserting into this package's WechatProvider from these processes. The insert
			// carries no values.
			base.contentResolver.insert(Uri.parse(uriStr), ContentValues())
		}
	}

	override fun onCreate() {
		super.onCreate()
		// Bootstrap runs after super.onCreate, so the Application is already attached when
		// initialisation starts.
		BootstrapLogic.init(this)
	}

	var customApplication: ResourcesWrapper? = null

	override fun getResources(): Resources {
		val superResources = super.getResources()
		// Density adaptation is reapplied on every call, not only once in attachBaseContext.
		Fit750DensityUtils.applyFit(superResources)
		// If no wrapper is set, or the wrapper returns null, the unwrapped resources are used.
		return customApplication?.wrapResources(superResources) ?: superResources
	}

	interface ResourcesWrapper {
		fun wrapResources(origin: Resources): Resources?
	}
}
