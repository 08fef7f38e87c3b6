/*
 * Gathers shared authentication helpers in one companion. There are suspending wrappers that post
 * to the server and return the raw status code and body, readers that pull fields out of an
 * authentication session JSON string, and a bridge to face authentication. Each network helper
 * builds a request with the current cookies and turns the callback into a suspend return through
 * suspendCoroutine. Decoding the body is left to callers, as updateUserSwitchs does with
 * ResultCodes.create. The companion fields are shared process-wide by every subclass.
 */
package com.tencent.fennovex.safecenter.auth

import android.content.Context
import coroutine.AppCoroutineScope
import auther.AutherAdapter
import lanvarex.LanvaRexAuth
import faceauth.FaceAuthCallback
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kjson.JsonUtils
import com.tencent.fennovex.api.ISafeCenterService
import com.tencent.fennovex.safecenter.auth.adapter.TeltenoAutherAdapter
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import app.config.ServerUrls
import app.json.JsonObject
import kotlinx.coroutines.launch
import logging.LoggerFactory
import netreq.RequestBuilder
import net.garrobex.ResponseCallback
import app.result.ResultCodes
import router2.ServiceLocator
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

abstract class BaseAuther : ResultCodes() {
    /**
     * Created lazily per instance on first access, always with the same page path.
     */
    protected val reporter by lazy {
        LctMTAReporter("/app/lct/pages/bioAuth")
    }

    companion object {
        var version: Int = 0

        /**
         * Companion state shared by all subclasses; startFaceAuth2 takes its own sessionKey
         * parameter, which shadows this field.
         */
        var sessionKey = ""
        /**
         * A single adapter instance, created when the companion is initialized.
         */
        val autherAdapter: AutherAdapter = TeltenoAutherAdapter()
        val loger by lazy { LoggerFactory.getLogger("safe.center") }

        /**
         * True for exactly six panel or guide scenes and false for any other SwitchScene; the
         * result is sent as is_user_trigger in switchFavAuthen.
         */
        private fun isUserTriggered(scene: SwitchScene): Boolean {
            return scene == SwitchScene.biometryPanel || scene == SwitchScene.faceIDPanel
                    || scene == SwitchScene.touchIDPanel || scene == SwitchScene.smsPanel
                    || scene == SwitchScene.passwdPanel || scene == SwitchScene.activeAndGuideToSwitch
        }

        /**
         * Both strings are parsed into maps so they are posted as nested objects rather than
         * strings; a loading strategy is attached only when isShowLoading is true.
         */
        suspend fun commitFavAuthen(
            context: Context,
            authenResult: String,
            authenParam: String,
            isShowLoading: Boolean = false
        ): Pair<Int, String> {
            // Only onResponse is overridden, so the coroutine resumes through it alone, with the
            // status and the body left unparsed.
            return suspendCoroutine { c ->
                RequestBuilder.create().setHost(ServerUrls.baseUrl)
                    .setDomainStrategy(if (isShowLoading) KLoading(context) else null)
                    .setCookies(KCookieHelper.getCookieInfo().toMap())
                    .postParams(
                        "/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavAuthenCommit", mapOf(
                            "authen_session" to JsonUtils.parseMap(authenResult),
                            "authen_param" to JsonUtils.parseMap(authenParam)
                        ), object : ResponseCallback {
                            override fun onResponse(statusCode: Int, header: Map<String, String>, body: String) {
                                c.resume(Pair(statusCode, body))
                            }
                        })
            }
        }

        /**
         * Unlike commitFavAuthen, loading is always shown here, and busi_channel_id is fixed at 4
         * instead of being passed in.
         */
        suspend fun prepareFavAuthen(
            context: Context,
            region: Int
        ): Pair<Int, String> {
            return suspendCoroutine { c ->
                RequestBuilder.create().setHost(ServerUrls.baseUrl)
                    .setDomainStrategy(KLoading(context))
                    .setCookies(KCookieHelper.getCookieInfo().toMap())
                    .postParams(
                        "/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavAuthenPrepare", mapOf(
                            "strategy_key" to "ALL",
                            "scene_type" to region,
                            "busi_channel_id" to 4
                        ), object : ResponseCallback {
                            override fun onResponse(statusCode: Int, header: Map<String, String>, body: String) {
                                c.resume(Pair(statusCode, body))
                            }
                        })
            }
        }

        /**
         * If authenResult cannot be parsed, getSessionId returns the literal text "no session_id",
         * and that text is what gets posted as old_session_id.
         */
        suspend fun switchFavAuthen(
            context: Context,
            authenResult: String,
            targetAuthenTypes: List<Int>,
            scene: SwitchScene
        ): Pair<Int, String> {
            return suspendCoroutine { c ->
                loger.i("favAuthenSwitch scene: $scene")
                RequestBuilder.create().setHost(ServerUrls.baseUrl)
                    .setDomainStrategy(KLoading(context))
                    .setCookies(KCookieHelper.getCookieInfo().toMap())
                    .postParams(
                        "/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavAuthenSwitch", mapOf(
                            "old_session_id" to getSessionId(authenResult),
                            "authen_channels" to targetAuthenTypes,
                            "is_user_trigger" to isUserTriggered(scene)
                        ), object : ResponseCallback {
                            override fun onResponse(statusCode: Int, header: Map<String, String>, body: String) {
                                c.resume(Pair(statusCode, body))
                            }
                        })
            }
        }

        /**
         * No domain strategy is set, so no loading is shown and no Context is needed; this lets
         * updateUserSwitchs call it from a background coroutine.
         */
        suspend fun queryFavAuthenChannels(
            region: Int,
            appId: Int
        ): Pair<Int, String> {
            return suspendCoroutine { c ->
                RequestBuilder.create().setHost(ServerUrls.baseUrl)
                    .setCookies(KCookieHelper.getCookieInfo().toMap())
                    .postParams(
                        "/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavQryAuthenChannel", mapOf(
                            "strategy_key" to "ALL",
                            "scene_type" to region,
                            "busi_channel_id" to appId
                        ), object : ResponseCallback {
                            override fun onResponse(statusCode: Int, header: Map<String, String>, body: String) {
                                c.resume(Pair(statusCode, body))
                            }
                        })
            }
        }

        /**
         * A negative code returns the message alone, and any other code is prefixed in
         * parentheses. For example (-1, "timeout") gives "timeout", (1002, "busy") gives
         * "(1002)busy", and (0, "ok") gives "(0)ok".
         */
        fun formatResult(body: Triple<Number, String, *>): String {
            return if (body.first.toInt() < 0) {
                body.second
            } else {
                "(${body.first})${body.second}"
            }
        }

        /**
         * The "0" fallback applies only when parsing throws; a parsed object that lacks the key
         * yields whatever optString returns for a missing key.
         */
        fun getAuthenChannel(authenSession: String): String {
            try {
                val json = JsonObject(authenSession)
                return json.optString("authen_channel")
            } catch (e: Exception) {
                loger.i("no authen_channel in: $authenSession")
            }
            return "0"
        }

        /**
         * Same pattern as getAuthenChannel: "0" is returned only when the string is not parseable
         * JSON.
         */
        fun getSceneType(authenSession: String): String {
            try {
                val json = JsonObject(authenSession)
                return json.optString("scene_type")
            } catch (e: Exception) {
                loger.i("no scene_type in: $authenSession")
            }
            return "0"
        }

        /**
         * The fallback differs from the other readers, which return "0", and is passed straight
         * into requests by switchFavAuthen.
         */
        fun getSessionId(authenSession: String): String {
            try {
                val json = JsonObject(authenSession)
                return json.optString("session_id")
            } catch (e: Exception) {
                loger.i("no session id in: $authenSession")
            }
            return "no session_id"
        }


        /**
         * Looks up ISafeCenterService on each call and resumes with whatever Pair its
         * FaceAuthCallback delivers.
         */
        suspend fun startFaceAuth2(context: Context, sessionKey: String): Pair<*, *> {
            return suspendCoroutine { c ->
                (ServiceLocator.getService(ISafeCenterService::class.java)).startFaceAuth(
                    context,
                    sessionKey,
                    object : FaceAuthCallback {
                        override fun onResult(t: Pair<*, *>) {
                            c.resume(t)
                        }
                    })
            }
        }

        /**
         * Fire-and-forget: it returns at once, and the query and the update run later in the
         * app-wide coroutine scope.
         */
        fun updateUserSwitchs() {
            AppCoroutineScope.get().launch {
                val (statusCode, result) =
                    Companion.queryFavAuthenChannels(371, 4)
                val body = ResultCodes.create(statusCode, result)
                // The switch types are updated only for code 0 with a decoded JSON body; any other
                // response leaves them unchanged.
                if (body.first.toInt() == 0 && body.third != null) {
                    val authenChannelsSet = body.third?.getJsonArray("authen_channels_set")
                    if (authenChannelsSet != null) {
                        // Flattens every set's authen_channels into one list, and an entry that
                        // has no such array adds nothing. For example
                        // [{authen_channels:[1,2]},{authen_channels:[3]}] becomes [1,2,3].
                        val bioTypes = mutableListOf<Any?>()
                        repeat(authenChannelsSet.size()) {
                            bioTypes.addAll(
                                authenChannelsSet.getJsonObject(it)?.getJsonArray("authen_channels")?.toList()
                                    ?: emptyList()
                            )
                        }
                        // joinToString uses its default ", " separator, so [1,2,3] is stored as
                        // "1, 2, 3"; an empty authen_channels_set stores an empty string.
                        LanvaRexAuth.setLanvaRexTypes(bioTypes.joinToString())
                    }
                }
            }

        }
    }
}
