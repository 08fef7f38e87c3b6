/*
 * Wraps the safe center's authentication server calls: preparing, committing and switching
 * authentication, and querying the available channels. Each suspend function builds a parameter
 * map, posts it to the base URL with the current cookie, and suspends until its callback resumes
 * it with a Pair of response code and body, typed as Any. updateUserSwitchs chains a channel query
 * with AuthResponse.fromResponse and stores the channel list in LanvaRexPrefs. Companion state
 * such as sessionId and the adapter is shared by every subclass.
 */
package com.cybelio.kmm.safecenter.auth

import analytics.PageReporter
import app.config.ServerUrls
import app.json.JsonObject
import app.jsbridge.SafeCenterModule
import auther.AutherAdapter
import lanvarex2.LanvaRexPrefs
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.kmm.safecenter.auth.adapter.TeltenoAutherAdapter
import logging.Logger2
import logging.LoggerFactory
import netreq.RequestBuilder
import kotlin.coroutines.suspendCoroutine

abstract class BaseAuther : AuthResponse() {


    protected val bioAuthRoute: PageReporter by lazy {
        PageReporter.create("/app/lct/pages/bioAuth")
    }

    companion object {


        protected val logger: Logger2 by lazy {
            LoggerFactory.getLogger("safe.center");
        }
        private var counter = 0;
        private var sessionId = "";

        fun getAutherAdapter(): AutherAdapter = autherAdapter


        fun getCounter(): Int = counter

        fun getSessionId(): String = sessionId

        fun setSessionId(value: String) {
            sessionId = value

        }

        /**
         * True for the user-driven panel scenes and for activeAndGuideToSwitch; null or any other
         * scene gives false. The result is sent as is_user_trigger by switchFavAuthen.
         */
        private fun isPanelScene(scene: SwitchScene?): Boolean {

            return scene === SwitchScene.biometryPanel || scene === SwitchScene.faceIDPanel ||
                    scene === SwitchScene.touchIDPanel || scene === SwitchScene.smsPanel ||
                    scene === SwitchScene.passwdPanel || scene === SwitchScene.activeAndGuideToSwitch;
        }

        /**
         * Shared adapter, a TeltenoAutherAdapter by default.
         */
        private var autherAdapter: AutherAdapter = TeltenoAutherAdapter()


        /**
         * Both session strings are sent as maps produced by JsonUtils.parseMap, not as raw text.
         */
        suspend fun favAuthenCommit(authenSession: String, authenParam: String, guide: Boolean = false): Any {

            val params: Map<String, Any> = mapOf(
                "authen_session" to JsonUtils.parseMap(authenSession),
                "authen_param" to JsonUtils.parseMap(authenParam)
            );


            // suspendCoroutine hands the continuation to the callback; this coroutine stays
            // suspended until the callback resumes it.
            return suspendCoroutine { cont ->
                RequestBuilder.create()
                    .setHost(ServerUrls.getBaseUrl())
                    .setCookies(KCookieHelper.getCookieInfo().getCookie())
                    .postParams(
                        "/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavAuthenCommit",
                        params,
                        FavAuthenCommitCallback(cont)
                    );
            }

        }


        /**
         * strategy_key ALL and business channel 4 are fixed here; only the scene type varies.
         */
        suspend fun prepareFavAuthen(sceneType: Int): Any {
            val params: Map<String, Any> = mapOf(
                "strategy_key" to "ALL",
                "scene_type" to sceneType,
                "busi_channel_id" to 4
            );

            return suspendCoroutine { cont ->

                RequestBuilder.create()
                    .setHost(ServerUrls.getBaseUrl())
                    .setCookies(KCookieHelper.getCookieInfo().getCookie())
                    .postParams(
                        "/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavAuthenPrepare",
                        params,
                        FavAuthenPrepareCallback(cont)
                    );

            }

        }

        /**
         * 通道切换
         * @param oldSessionId 旧的sessionId
         * @param authenChannels 需要切换的channel
         * @param scene 用于判断是否由用户触发
         */
        suspend fun switchFavAuthen(oldSessionId: String, authenChannels: List<*>, scene: SwitchScene?): Any {

            logger.i("favAuthenSwitch scene: ${authenChannels}, $scene");
            // old_session_id takes just the session_id field of the old session JSON, or the text
            // "no session_id" if parsing throws.
            val params: Map<String, Any> = mapOf(
                "old_session_id" to extractSessionId(oldSessionId), // 需要旧的id
                "authen_channels" to authenChannels,
                "is_user_trigger" to isPanelScene(scene)
            );
            return suspendCoroutine { cont ->

                RequestBuilder.create()
                    .setHost(ServerUrls.getBaseUrl())
                    .setCookies(KCookieHelper.getCookieInfo().getCookie())
                    .postParams(
                        "/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavAuthenSwitch",
                        params,
                        FavAuthenSwitchCallback(cont)
                    );

            }

        }

        /**
         * Same request shape as prepareFavAuthen, but the caller picks the business channel;
         * updateUserSwitchs reads its Pair result.
         */
        suspend fun queryAuthenChannels(sceneType: Int, busiChannelId: Int): Any {
            val params: Map<String, Any> = mapOf(
                "strategy_key" to "ALL",
                "scene_type" to sceneType,
                "busi_channel_id" to busiChannelId
            );
            return suspendCoroutine { cont ->

                RequestBuilder.create()
                    .setHost(ServerUrls.getBaseUrl())
                    .setCookies(KCookieHelper.getCookieInfo().getCookie())
                    .postParams(
                        "/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavQryAuthenChannel",
                        params,
                        FavQryAuthenChannelCallback(cont)
                    );

            }

        }

        /**
         * Returns the authen_channel field of the session JSON; if parsing throws, logs and
         * returns "0". extractSceneType follows the same pattern for scene_type.
         */
        fun extractAuthenChannel(authenSession: String): String {
            try {
                return app.json.JsonObject(authenSession).optString("authen_channel");
            } catch (e: Exception) {
                logger.i("no authen_channel in: $authenSession");
            }
            return "0"
        }

        fun extractSceneType(authenSession: String): String {
            try {
                return app.json.JsonObject(authenSession).optString("scene_type");
            } catch (e: Exception) {
                logger.i("no scene_type in: $authenSession");
            }
            return "0"
        }

        fun extractSessionId(authenSession: String): String {
            try {
                return app.json.JsonObject(authenSession).optString("session_id");
            } catch (e: Exception) {
                logger.i("no session id in: $authenSession");
            }
            return "no session_id"
        }

        /**
         * Passes the session string unchanged to SafeCenterModule face verification and returns
         * its result.
         */
        suspend fun queryCredential(authenSession: String): Any {
            return SafeCenterModule().startHuiyanFaceIdVerify(authenSession)
        }

        /**
         * Queries the channels for scene 371 on business channel 4. All channels found are stored
         * as one string in LanvaRexPrefs.
         */
        internal suspend fun updateUserSwitchs() {


            // The cast to Pair<Int, String> matches what FavQryAuthenChannelCallback resumes with;
            // any other result shape would throw ClassCastException.
            val rawResult = queryAuthenChannels(371, 4);
            val response = AuthResponse.fromResponse(
                ((rawResult as Pair<Int, String>).first),
                rawResult.second
            )

            // Only a first element of 0 counts as success. Anything else leaves LanvaRexPrefs
            // unchanged.
            if (response.first == 0) {
                response.third?.let {
                    // third is cast to JsonObject; if authen_channels_set is absent (null),
                    // nothing is stored.
                    val channelSets = (it as JsonObject).getJsonArray("authen_channels_set")
                    if (channelSets != null) {

                        val realChannels =
                            mutableListOf<Any>()

                        // Flattens the authen_channels of every set into one list; a null set or
                        // missing array adds nothing. Example: sets [[1,2],[3]] give [1, 2, 3].
                        for (i in 0 until channelSets.size()) {
                            val authenChannelsSet = (channelSets.getJsonObject(i) as JsonObject?);
                            realChannels.addAll(
                                authenChannelsSet?.getJsonArray("authen_channels")?.toList() ?: listOf()
                            );
                        }

                        // joinToString uses ", " as separator, so the example stores "1, 2, 3";
                        // with no channels found, the stored text is empty.
                        LanvaRexPrefs.setLanvaRexTypes(realChannels.joinToString())
                    }

                }

            }
        }

    }


}
