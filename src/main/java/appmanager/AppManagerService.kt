package appmanager

import com.cybelio.kmm.service.appmanager.AppUpdateInfo
import com.cybelio.kmm.service.appmanager.QueryPopupReq
import com.cybelio.kmm.service.appmanager.QueryPopupRsp
import com.cybelio.kmm.service.appmanager.ReportPopupReq
import com.cybelio.kmm.service.appmanager.UpdateRemindData
import service.Service

/**
 * KMM app-manager service ("IAppManagerService" on the JS channel): update check and popups.
 */
interface AppManagerService : Service {
    val latestAppInfo: AppUpdateInfo
    val isForceUpdate: Boolean
    val updateRemindData: UpdateRemindData
    fun fetchAppUpdateInfo()
    fun gotoAppStore()
    fun updateRemindUniqKey(): String
    fun forceAppUpgradeIfConfiged()
    fun checkShouldShowUpdateFromVersionManager(): Boolean
    fun reportToPopupSystem(req: ReportPopupReq, callback: (Boolean) -> Unit)
    fun queryInfoFromPopupSystem(req: QueryPopupReq, callback: (QueryPopupRsp) -> Unit)
}
