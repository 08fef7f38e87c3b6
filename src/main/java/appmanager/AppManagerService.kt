/*
 * Declares the app-manager operations a caller reaches through the service: reading update and
 * remind facts directly, starting checks and upgrade dialogs, and popup requests whose answers
 * come back through a callback.
 */
package appmanager

import com.cybelio.kmm.service.appmanager.AppUpdateInfo
import com.cybelio.kmm.service.appmanager.QueryPopupReq
import com.cybelio.kmm.service.appmanager.ReportPopupReq
import com.cybelio.kmm.service.appmanager.UpdateRemindData
import service.Service

/**
 * KMM app-manager service ("IAppManagerService" on the JS channel): update check and popups.
 */
interface AppManagerService : Service {
    fun getAppUpdateInfo(): AppUpdateInfo
    fun isForceUpgrade(): Boolean
    fun getUpdateRemindData(): UpdateRemindData
    fun checkAppUpgrade()
    fun showUpgradeDialog()
    fun getUpdateRemindUniqueKey(): String
    fun forceAppUpgradeIfConfiged()
    fun needUpgradeRemind(): Boolean
    /**
     * The callback takes Any?, so its receiver must cast the answer itself.
     */
    fun reportPopup(req: ReportPopupReq, callback: (Any?) -> Unit)
    fun queryPopupInfo(req: QueryPopupReq, callback: (Any?) -> Unit)
}
