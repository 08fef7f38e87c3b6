package com.tencent.fennovex

import android.app.Application
import com.tencent.fennovex.schedulerinit.BootstrapLogic

class BaseApplication : Application() {
	override fun onCreate() {
		super.onCreate()
		// Bootstrap runs after super.onCreate, so the Application is already attached when
		// initialisation starts.
		BootstrapLogic.init(this)
	}
}
