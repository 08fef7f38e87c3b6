package app.tabbar

import app.common2.AppContext

/** The id of this app: it names the app's own tab-bar meta file among the "tabbarv2" resources. */
internal object AppInfo {
    fun getAppId(): String = AppContext.getPackageName()
}
