package testutil

import android.app.Application
import router2.RouterInitializer

/** Starts the app's router for this test's application (the router keeps the first test's one for routes started without a context). */
fun initRouter(app: Application) {
    RouterInitializer.init(app, false, null)
    Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
}
