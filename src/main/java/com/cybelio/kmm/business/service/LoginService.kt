/*
 * Drives login and session upkeep against the server. login picks one of two code-exchange
 * endpoints and turns the response into a CookieInfo. It then checks that cookie with a user-info
 * call, and only after that succeeds are config and cookie saved and the listener called.
 * refreshSession renews the stored session and maps the outcome to an int. fetchUserInfo serves
 * both flows and also fires an account-creation request. The three suspend methods wrap these
 * callback APIs as coroutines returning a Pair, funMap exposes them by name, and cgiErrorCount
 * carries failures of the newer endpoint from one login call to the next.
 */
package com.cybelio.kmm.business.service

import analytics.ReporterHub
import app.config.ServerUrls
import app.device2.UrlCodec
import app.gray.TabSwitch
import app.json.JsonObject
import app.jsbridge.TalbelorModule
import app.state.AppState
import com.cybelio.kmm.KBusinessEntry
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.helper.KUserInfoHelper
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.kmm.kreporter.KModule
import api.LoginApi
import cos.model.TabService
import listener.RenewalListener
import registry.ServiceRegistry
import interceptor.CookieStrategy
import interceptor.RequestHook
import net.garrobex.ResponseCallback
import netreq.RequestBuilder
import netreq.ResponseParser
import model.CookieInfo
import logging.Logger3
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Each instance keeps its own failure counter, so the endpoint choice in login holds per instance.
 */
class LoginService: LoginApi {

    /**
     * Counts failed responses from the code-login endpoint, except retcode -200. Once it reaches
     * 1, login sends every later call to loginWithTicket, and nothing in this class lowers it
     * again.
     */
    private var cgiErrorCount = 0

    companion object {

    }
    /**
     * Maps names to the three suspend bridge methods, and each key equals its method's name. The
     * map is built on first read, and values are typed Any, so a caller must cast before invoking
     * one.
     */
    private val funMap: Map<String, Any> by lazy {
        mapOf(
            "startServerLoginRequest" to ::startServerLoginRequest,
            "updateUInfoAndNotifyDiscuss" to ::updateUInfoAndNotifyDiscuss,
            "updateUserCookie" to ::updateUserCookie,
        )
    }

    /**
     * Exchanges the code at the newer endpoint. The loading view is shown here and hidden in one
     * of three places: on a nonzero retcode below, in fetchUserInfo when it fails, or after the
     * cookie has been stored.
     */
    private fun loginWithWxCode(
        code: String,
        header: Map<String, String>,
        loading: CookieStrategy?,
        requestHook: RequestHook?,
        loginListener: (Int, String) -> Unit
    ) {
        loading?.show()
        RequestBuilder.create()
            .setHost(ServerUrls.getBaseUrl())
            .setRequestHook(requestHook)
            .addHeaders(header)
            .postParams("/fbp/fund/v1/fund.fucus_login_ao.FucusLoginAo.FclaAppLoginWithCode", mapOf(
                "code" to code,
                "appid" to "YOUR_WX_APP_ID",
            ), object : ResponseCallback {
                override fun onResponse(i: Int, header: Map<String, String>, body: String) {
                    // Turns \xNN escapes into %NN so URL decoding can read them, for example \x3d
                    // becomes %3d and then '='. The parser below gets the raw body, not this
                    // decoded text.
                    val fmtRes = UrlCodec.decode(body.replace("\\x", "%"))
                    val parseResult = ResponseParser.parseResponse(i, body)
                    val retCode = parseResult.first
                    val retMsg = parseResult.second
                    val retData = parseResult.third
                    if (retCode != 0) {
                        loading?.dismiss()
                        ReporterHub.reportError(KModule.login, "cgiLogin", mapOf(
                            "retcode" to "$retCode",
                                "retmsg" to retMsg,
                        ))
                        // A -200 response is not counted, so the next login still uses this
                        // endpoint. Any other nonzero code, for example 5, raises the counter to 1
                        // and moves later logins to the ticket endpoint.
                        if (retCode != -200) {
                            cgiErrorCount += 1
                        }
                        // Shows the server's retmsg from the parsed data, or the fixed fallback
                        // text when the data is null.
                        requestHook?.show(retData?.optString("retmsg") ?: "服务请求异常，请稍后再试")
                        loginListener(retCode, retMsg)
                        return
                    }
                    ReporterHub.reportInfo( KModule.login,  "cgiLogin", mapOf(
                        "retcode" to "$retCode",
                        "retmsg" to retMsg,
                    ))
                    // Map server field names to cookie names
                    val cookieMap: MutableMap<String, Any?> = mutableMapOf()
                    // For example, a "uin" value is stored under "qluin", while any key not listed
                    // keeps its own name.
                    JsonUtils.parseMap(fmtRes).forEach {
                        when (it.key) {
                            "session_expire" -> cookieMap["login_expire"] = it.value
                            "cookie_route" -> cookieMap["c_route"] = it.value
                            "uin" -> cookieMap["qluin"] = it.value
                            else -> cookieMap[it.key] = it.value
                        }
                    }
                    // Reports only the key names, not the cookie values.
                    ReporterHub.reportInfo( KModule.login,  "cgiLogin", mapOf(
                        "fmtCookieMap" to cookieMap.keys.toList(),
                    ))
                    val tempCookie = CookieInfo(JsonUtils.toJsonString(cookieMap))
                    // Runs only after user info succeeds. It refreshes config and stores the
                    // cookie, and inside the store callback it notifies the listener before hiding
                    // the loading view.
                    fun updateCookieAndNotify(res: Int, msg: String) {
                        KBusinessEntry().updateConfig(AppState.config)
                        KCookieHelper.setCookie(JsonUtils.toJsonString(tempCookie.cookies)) {
                            loginListener(res, msg)
                            loading?.dismiss()
                        }
                    }
                    // The cookie is checked by a user-info call before anything is saved. On
                    // failure fetchUserInfo has already hidden the loading view and shown the
                    // message, so only the listener is called here.
                    fetchUserInfo(tempCookie, loading, requestHook) { res, msg ->
                        if (res == 0) updateCookieAndNotify(res, msg) else loginListener(res, msg)
                    }
                }

            })
    }

    /**
     * Older code exchange at the fcgi endpoint. It has the same shape as loginWithWxCode, but it
     * posts with post rather than postParams, reports nothing, and hands the decoded body to
     * CookieInfo with no key renaming.
     */
    private fun loginWithTicket(
        code: String,
        header: Map<String, String>,
        loading: CookieStrategy?,
        requestHook: RequestHook?,
        loginListener: (Int, String) -> Unit
    ) {
        loading?.show()
        RequestBuilder.create()
            .setHost(ServerUrls.getBaseUrl())
            .setRequestHook(requestHook)
            .addHeaders(header)
            .post("/fcgi/lct_comm_wx_login.fcgi", mapOf(
                "code" to code,
                "ticket" to "",
                "qlappid" to "YOUR_WX_APP_ID",
                "domain" to "pay.example",
            ), object : ResponseCallback {
                override fun onResponse(i: Int, header: Map<String, String>, body: String) {
                    val fmtRes = UrlCodec.decode(body.replace("\\x", "%"))
                    val parseResult = ResponseParser.parseResponse(i, body)
                    val retCode = parseResult.first
                    val retMsg = parseResult.second
                    val retData = parseResult.third
                    if (retCode != 0) {
                        loading?.dismiss()
                        requestHook?.show(retData?.optString("retmsg") ?: "服务请求异常，请稍后再试")
                        // Unlike the new endpoint, this path does not touch cgiErrorCount.
                        loginListener(retCode, retMsg)
                        return
                    }
                    // The decoded body is the cookie source as it stands, so its field names must
                    // already be the cookie names.
                    val tempCookie = CookieInfo(fmtRes)
                    fun updateCookieAndNotify(res: Int, msg: String) {
                        KBusinessEntry().updateConfig(AppState.config)
                        KCookieHelper.setCookie(JsonUtils.toJsonString(tempCookie.cookies)) {
                            loginListener(res, msg)
                            loading?.dismiss()
                        }
                    }
                    fetchUserInfo(tempCookie, loading, requestHook) { res, msg ->
                        if (res == 0) updateCookieAndNotify(res, msg) else loginListener(res, msg)
                    }
                }

            })
    }

    override fun login(
        code: String,
        header: Map<String, String>,
        loading: CookieStrategy?,
        requestHook: RequestHook?,
        loginListener: (Int, String) -> Unit
    ) {
        // The flag is read on every call, so a change takes effect at the next login. The default
        // of false means the older endpoint is used when the flag is absent.
        val isNewLoginApiEnabled = TalbelorModule().getBoolean("isNewLoginApiEnabled", false)
        ReporterHub.reportInfo(KModule.login, "cgiLogin", mapOf(
            "isNewLoginApiEnabled" to isNewLoginApiEnabled,
            "newCgiErrorCount" to cgiErrorCount,
        ))
        // Fall back to the legacy CGI once the new login API has failed
        if (cgiErrorCount < 1 && isNewLoginApiEnabled) {
            // For example, flag true and count 0 goes to the newer endpoint, while flag true and
            // count 1 goes to the ticket endpoint.
            loginWithWxCode(code, header, loading, requestHook, loginListener)
        } else {
            loginWithTicket(code, header, loading, requestHook, loginListener)
        }
    }

    /**
     * Renews the session with the stored cookie. It serves both as the request cookies and as the
     * source of user_id, session_key and app_id.
     */
    override fun refreshSession(listener: RenewalListener) {
        Logger3.info("update user cookie......")
        val cookie = KCookieHelper.getCookieInfo()
        val builder = RequestBuilder.create()
            .setHost(ServerUrls.getBaseUrl())
            .setCookies(cookie.toMap())
        builder.postParams("/fbp/fund/v1/fund.fucus_login_ao.FucusLoginAo.FclaRenewalSession", mapOf(
            "user_id" to cookie.userId,
            "session_key" to cookie.sessionKey,
            "app_id" to cookie.appId,
        ), object : ResponseCallback {
            override fun onResponse(i: Int, header: Map<String, String>, body: String) {
                val parseResult = ResponseParser.parseResponse(i, body)
                val retCode = parseResult.first
                val retData = parseResult.third

                // Result mapping: a renewal with result 0 gives 0. Fail code 3 gives 3. Any other
                // nonzero fail code is passed through. 1057110008 gives -1. Every other outcome,
                // a -200 included, gives 0.
                if (retCode == 0 && retData != null) {
                    val res = retData.optInt("renewal_result")
                    if (res == 0) {
                        // The listener is told 0 before the new expiry is written. Once the store
                        // completes, user info is fetched again with the cookie re-read after the
                        // expiry update, passing no loading view, no hook and an empty result
                        // handler.
                        listener.onResult(0)
                        KCookieHelper.setCookieExpire(retData.optLong("renewal_expire_time").toString()) {
                            fetchUserInfo(KCookieHelper.getCookieInfo(), null, null, fun(i, s) {})
                        }
                    } else {
                        val failCode = retData.optInt("renewal_fail_code", 0)
                        if (failCode != 0) {
                            // Fail code 3 is reported at info level as a device change. Every
                            // other nonzero fail code goes out as an error and reaches the
                            // listener unchanged.
                            if (failCode == 3) {
                                ReporterHub.reportInfo(KModule.login, "autologin.device_change", "f-msgno: ${header["f-msgno"]}, body: $body")
                                listener.onResult(3)
                            } else {
                                ReporterHub.reportError(KModule.login, "autologin", "f-msgno: ${header["f-msgno"]}, body: $body")
                                listener.onResult(failCode)
                            }
                        } else {
                            ReporterHub.reportInfo(KModule.login, "autologin", "f-msgno: ${header["f-msgno"]}, body: $body")
                            listener.onResult(0)
                        }
                    }
                } else if (retCode == 1057110008) {
                    ReporterHub.reportError(KModule.login, "autologin", "f-msgno: ${header["f-msgno"]}, body: $body")
                    listener.onResult(-1)
                } else {
                    ReporterHub.reportInfo(KModule.login, "autologin", "f-msgno: ${header["f-msgno"]}, body: $body")
                    listener.onResult(0)
                }
            }

        })
    }

    /**
     * Queries user info with the given cookie's values as request cookies. On success it stores
     * the response body through KUserInfoHelper, notifies loginResult, then sends an
     * account-creation request. It never hides the loading view on success, so the caller must do
     * that.
     */
    override fun fetchUserInfo(
        kCookie: CookieInfo,
        loading: CookieStrategy?,
        requestHook: RequestHook?,
        loginResult: (Int, String) -> Unit
    ) {
        Logger3.info("request user info......")
        RequestBuilder.create()
            .setHost(ServerUrls.getBaseUrl())
            .setRequestHook(requestHook)
            .setModule(KModule.login, "fetchUserInfo")
            .setCookies(kCookie.toMap())
            .postParams(
                "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.QryWxUserInfo",
                mapOf<String, Any>(),
                object : ResponseCallback {
                    override fun onResponse(i: Int, header: Map<String, String>, body: String) {
                        val parseResult = ResponseParser.parseResponse(i, body)
                        val retCode = parseResult.first
                        val retData = parseResult.third
                        if (retCode == 0) {
                            KUserInfoHelper.updateUserInfo(body)
                            // With the tab switch off, the registered tab service is given the new
                            // user id. The cast expects the registry entry under "kmm/tabService"
                            // to be a TabService.
                            if (!TabSwitch.isEnabled()) {
                                val tabService =
                                    ServiceRegistry.get("kmm/tabService") as TabService
                                tabService.setUserId(KUserInfoHelper.getUserInfo().userId)
                            }
                            // loginResult fires before the createAccount request is even sent, and
                            // that request's response handler is empty. So no caller waits for or
                            // sees its outcome.
                            loginResult(0, "success")
                            RequestBuilder.create()
                                .setHost(ServerUrls.getBaseUrl())
                                .setRequestHook(requestHook)
                                .setCookies(kCookie.toMap())
                                .setModule(KModule.login, "createAccount")
                                .postParams(
                                    "/fbp/cont/v1/trpc.com.tencent.fit.fucont.account.manage.ao.facade.fucont_account_manage_ao_service.CreateAccountForLogin",
                                    hashMapOf(
                                        "account" to KUserInfoHelper.getUserInfo().account,
                                        "commIdType" to 1
                                    ),
                                    object : ResponseCallback {
                                        override fun onResponse(
                                            i: Int,
                                            header: Map<String, String>,
                                            body: String
                                        ) {
                                        }

                                    })
                        } else {
                            // On failure the loading view and the hook are told, and loginResult
                            // receives the failing code and message.
                            loading?.dismiss()
                            requestHook?.show(
                                retData?.optString(
                                    "retmsg",
                                ) ?: "服务请求异常，请稍后再试"
                            )
                            loginResult(retCode, parseResult.second)
                        }
                    }

                })
    }

    /**
     * Bridges login to a coroutine. It suspends until the listener fires and returns Pair(code,
     * message). No loading view or hook is passed, so failures show no UI. The "header" entry is
     * cast to a string map, and "wxcode" supplies the code.
     */
    suspend fun startServerLoginRequest(params: JsonObject): Any? = suspendCoroutine {cont ->
        val header = params.getMap("header") as Map<String, String>
        login(params.optString("wxcode"), header, null, null) { res, msg ->
            Logger3.info("login subscribe: $res, $msg")
            cont.resume(Pair(res, msg))
        }
    }

    /**
     * Fetches user info again with the stored cookie and ignores params. The result is Pair(code,
     * message).
     */
    suspend fun updateUInfoAndNotifyDiscuss(params: JsonObject): Any? = suspendCoroutine {cont ->
        val cookie = KCookieHelper.getCookieInfo()
        fetchUserInfo(cookie, null, null) { res, msg ->
            cont.resume(Pair(res, msg))
        }
    }

    /**
     * Runs refreshSession and returns Pair(result, ""), where result is the mapped renewal code,
     * for example -1 for retcode 1057110008. params is not read.
     */
    suspend fun updateUserCookie(params: JsonObject): Any? = suspendCoroutine {cont ->
        refreshSession {  res ->
            cont.resume(Pair(res, ""))
        }
    }
}
