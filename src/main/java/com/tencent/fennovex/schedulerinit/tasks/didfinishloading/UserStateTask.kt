/*
 * Startup task that checks the saved login session and keeps web views and cookies in step with
 * later login changes. doOnCreate records the current uin in lastUin and registers a cookie
 * listener. For a logged-in user, it then either runs the post-check settings update directly or
 * asks the login service to renew the session, and the renewal error code selects success,
 * success-by-config or passive logout. Each time the cookies change, the listener compares the new
 * uin with lastUin to detect account switches and freezes web views. Its work is bracketed by
 * START and END CookieChangeEvents, and it clears web data, removes cookies or resyncs them off
 * the main thread.
 */
package com.tencent.fennovex.schedulerinit.tasks.didfinishloading

import android.content.Context
import android.text.TextUtils
import app.common2.AppContext
import app.deviceid.DeviceInfo
import app.events.CookieChangeEvent
import app.hostconfig.HostConfigManager
import analytics.ReporterHub
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.api.IPasswordService
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.event.CookieChangeType
import com.tencent.fennovex.login.ILoginService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.UpdateDeviceInfoTask
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.webview.IWebViewService
import com.tencent.fennovex.webview.cookie.CookieAdapter
import model.CookieInfo
import coroutine.AppCoroutineScope
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import logging.Logger3
import logging.LoggerFactory as TagLogger
import listener.RenewalListener as LoginCallback
import registry.ServiceRegistry
import router2.ServiceLocator
import api.LoginApi as LoginService
import services.SafeService
import storage.ResultFactory

class UserStateTask : BaseTask() {
    /**
     * Renewal error code that gets special handling in the refreshSession callback instead of
     * going straight to logout.
     */
    private val CRITICAL_RENEWAL_ERROR_CODE = 3
    /**
     * Holds the uin seen by the most recent cookie change; an empty string stands for no uin.
     */
    private val lastUin = AtomicReference("")

    override fun getTaskName(): String {
        return "UserStateTask"
    }

    override fun isCoreTask(): Boolean {
        return true
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override suspend fun doOnCreate(c: Context): Any? {
        // Seeded before the listener is registered, so the first cookie change is compared against
        // the uin present at startup.
        lastUin.set(KCookieHelper.getCookieInfo().uin() ?: "")
        registerCookieChangeHookListener(
            c
        )
        // Shared by three paths: an expiry of 0, a successful renewal, and code 3 when
        // EnableRenewalCode3 is on. When the user is not logged in, none of these steps run.
        val updateUserSettingAfterCookieCheck: () -> Unit =  {
            val passwordService = ServiceLocator.get(IPasswordService::class.java)
            passwordService.syncLastgoBackTime()
            clearUserGuestIfLongTimeNoLoginIfNotCleared()
            CookieAdapter.syncCookie2CookieManager()
        }
        if (KCookieHelper.isLoggedIn()) {
            // A missing login_expire defaults to "0". A non-numeric value would make toLong throw
            // here.
            val loginExpire = KCookieHelper.getCookieInfo().getValue(
                "login_expire",
                "0"
            ).toLong()
            Logger3.debug("UserStateTask loginExpire: $loginExpire")
            // With an expiry of 0, no renewal is requested and the settings update runs
            // immediately.
            if (loginExpire == 0L) {
                updateUserSettingAfterCookieCheck()
            } else {
                (ServiceRegistry.lookup("kmm/loginService") as LoginService).refreshSession(
                    object : LoginCallback {
                        override fun onResult(loginErrorCode: Int) {
                            // A code of 0 counts as a successful renewal.
                            if (loginErrorCode == 0) {
                                updateUserSettingAfterCookieCheck()
                            } else {
                                // 针对code 3的特殊情况，检查EnableRenewalCode3配置
                                if (loginErrorCode == CRITICAL_RENEWAL_ERROR_CODE) {
                                    val configService = ServiceLocator.get(IConfigService::class.java)
                                    // The flag defaults to false when the config has no value.
                                    val shouldProcessCode3 = configService.getBoolean("EnableRenewalCode3", false)
                                    if (shouldProcessCode3) {
                                        // 配置为true时，code 3视为成功
                                        Logger3.debug("UserStateTask: EnableRenewalCode3 is false, treat code 3 as success")
                                        ReporterHub.reportInfo(
                                            KModule.business,
                                            "RenewalCode3",
                                            "EnableRenewalCode3 is false, treat code 3 as success"
                                        )
                                        updateUserSettingAfterCookieCheck()
                                        // Returning here skips the passive logout below.
                                        return
                                    }
                                    
                                    // 否则上报，强制更新deviceId并重新更新deviceInfo
                                    ReporterHub
                                        .reportInfo(
                                            KModule.business,
                                            "DeviceID",
                                            "Critical renewal error: $loginErrorCode, forcing logout and deviceID update")
                                    // 强制更新 deviceId
                                    DeviceInfo.forceUpdateDeviceId()
                                    // 重新更新 deviceInfo
                                    UpdateDeviceInfoTask().create(c)
                                }
                                // Any non-zero code reaches this call, including code 3 when the
                                // flag is off; in that case the device ID refresh and
                                // UpdateDeviceInfoTask run first.
                                ServiceLocator.get(ILoginService::class.java).passiveLogout(
                                    AppContext.getApplication(),
                                    ""
                                ) { success, errorCode, errorMessage, extraData ->
                                    onPassiveLogoutResult(
                                        success, errorCode, errorMessage, extraData
                                    )
                                }
                            }
                        }

                        // The logout result is ignored, so nothing here depends on whether the
                        // logout succeeded.
                        private fun onPassiveLogoutResult(
                            success: Boolean,
                            errorCode: Int,
                            errorMessage: String,
                            extraData: Any?
                        ) {
                            // no need to wait.
                        }
                    }
                )
            }
        }
        // Returns before the renewal callback fires; the task does not wait for the refresh
        // outcome.
        return null
    }

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    private fun clearUserGuestIfLongTimeNoLoginIfNotCleared() {
        // The storage is created per userId, so the cleared flag is tracked separately for each
        // user.
        val storage = ResultFactory.FACTORY.createWithMessage(KCookieHelper.getCookieInfo().userId())
        val tag = "record_guesture_clear"
        // Once the flag is true for this user, the check is never repeated.
        if (storage.getBoolean2(tag, false)) {
            return
        }
        val passwordService = ServiceLocator.get(IPasswordService::class.java)
        val user = KCookieHelper.isLoggedIn()
        // The safe check only runs for a logged-in user who has the gesture password turned on.
        if (user && passwordService.isGestrueOpen()) {
            (ServiceRegistry.lookup("kmm/safeService") as SafeService)
                .onCheck(SafeService.defaultCheckParam()){
                    // Only a result of 1 sets the flag and clears the gesture password. Any other
                    // result leaves the flag unset, so the check runs again the next time this
                    // method is called.
                    if (it ==  1) {
                        storage.putBoolean2(tag, true)
                        // report clear event
                        ReporterHub.reportInfo(
                            KModule.business,
                            "clearGesturePassword",
                            ""
                        )
                        LctMTAReporter("/app/lct/pages/launch").click("app_native.launch.clear_gesture_password");
                        passwordService.clearGesturePsd()
                    }
                }
        }
    }

    private fun registerCookieChangeHookListener(context: Context) {
        // Runs on every cookie change for as long as the listener stays registered.
        KCookieHelper.addCookieListener { cookies: CookieInfo ->
            Logger3.debug("UserStateTask: cookie changed, isUserLogin=${cookies.isUserLogin()}, isGuestLogin=${cookies.isGuestLogin()}")
            
            // 检测用户切换
            val newUin = cookies.uin() ?: ""
            // getAndSet reads the previous uin and stores the new one in a single atomic step, so
            // each change is compared with the one before it.
            val oldUin = lastUin.getAndSet(newUin)
            // For example, old "100" and new "200" counts as a switch. Old "" and new "200" does
            // not, because a first login from an empty uin is not treated as a switch.
            val isUserSwitched = newUin.isNotEmpty() && oldUin.isNotEmpty() && newUin != oldUin
            
            val webViewService = ServiceLocator.get(
                IWebViewService::class.java
            )
            // Web views are frozen before the START event and before any clearing or syncing.
            webViewService.freezeAllWebview();
            EventBus.getDefault().post(CookieChangeEvent(CookieChangeType.START, cookies))
            
            // 清除网页端用户数据（account_switched、logout 或无登录时）
            if (cookies.isUserLogin() && isUserSwitched) {
                // Web data is cleared only for a logged-in user whose uin changed between two
                // non-empty values.
                webViewService.clearAllWebUserData();
                Logger3.debug("UserStateTask: account switched (uin: $oldUin -> $newUin), clear all web user data")
            } else if (!cookies.isUserLogin() && !cookies.isGuestLogin()) {
                // With neither a user nor a guest login, web data is cleared as well.
                webViewService.clearAllWebUserData();
                Logger3.debug("UserStateTask: logout, clear all web user data")
            }
            
            // With no user or guest login, cookies are removed synchronously and no web views are
            // restored.
            if (!cookies.isUserLogin() && !cookies.isGuestLogin()) {
                // no cookie set
                CookieAdapter.removeAllCookieSync();
                Logger3.debug("UserStateTask: no login, clear all cookie")
            } else {
                // The md5 check and cookie sync run on the IO dispatcher. The listener does not
                // wait for them, so the restore and the END event below can happen before the sync
                // completes.
                AppCoroutineScope.get().launch {
                    withContext(Dispatchers.IO) {
                        // Any exception from the md5 check, the config load or the cookie sync is
                        // caught here and returned instead of thrown.
                        val err = runCatching {
                            // 实时获取最新配置md5，和上一次存储的md5比较，如果不同，则更新全部cookie
                            val latestHostConfigMd5= HostConfigManager.getConfigMd5()
                            // Compares the current host config md5 with the stored one; a stored
                            // empty default differs from any non-empty md5.
                            if (!TextUtils.equals(
                                    latestHostConfigMd5,
                                    ResultFactory.FACTORY.createEmpty().getString2("host_condif_md5", "")
                                )
                            ) {
                                TagLogger.forTag("UserStateTask").info("HostConfigration change, remove all cookie")
                                // The new md5 is stored before the configs are loaded, so a later
                                // change with the same md5 will skip the reload.
                                ResultFactory.FACTORY.createEmpty().putString2("host_condif_md5", latestHostConfigMd5)
                                HostConfigManager.loadConfigs()
                            }
                            TagLogger.forTag("UserStateTask").info("cookie change: set new cookie")
                            // Cookies are synced on every logged-in or guest change, whether or
                            // not the config changed.
                            CookieAdapter.syncCookie2CookieManager()
                        }.exceptionOrNull()
                        // On failure, the error is logged and reported under the webview module;
                        // the listener carries on.
                        if (err != null) {
                            Logger3.error("UserStateTask: sync cookie error: ${err.message}")
                            err.printStackTrace()
                            val errWithStack: String = "cookie change error: $err"
                            TagLogger.forTag("UserStateTask").error(
                                errWithStack
                            )
                            // report error
                            ReporterHub.reportError(
                                KModule.webview,
                                "cookie",
                                errWithStack
                            )

                        }
                    }
                }

                // Frozen web views are restored only for a user login; on a guest login they stay
                // frozen.
                if (cookies.isUserLogin()) {
                    // restore webview
                    webViewService.restoreAllSavedWebview()
                }
            }
            // END is posted on every path, including the no-login path, after the synchronous
            // steps above have run.
            EventBus.getDefault().post(CookieChangeEvent(CookieChangeType.END, cookies))
        }
    }
}
