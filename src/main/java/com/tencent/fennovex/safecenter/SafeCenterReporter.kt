/*
 * Sends the security center's trace events through ReporterHub and holds the shared state of the
 * one session that is current. withAuth and withActiveOrDeActive start a session: they zero the
 * counter, take a new generation number, and set the session id and BaseAuther.sessionKey and
 * version. They then run exec in the app coroutine scope. When exec returns, the fields go back to
 * idle only if that generation is still the newest. The three report methods differ only in the
 * event name, and each report carries the session id and the next count.
 */
package com.tencent.fennovex.safecenter

import analytics.ReporterHub
import app.util3.JsonUtils
import lanvarex.LanvaRexAuth
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.safecenter.auth.BaseAuther
import com.tencent.fennovex.safecenter.auth.BiometricAuther
import coroutine.AppCoroutineScope.scope as appCoroutineScope
import kotlinx.coroutines.launch

/**
 * 安全中心的埋点上报类，定义整个安全中心的payment脉络
 */
object SafeCenterReporter {

    /**
     * Empty when idle, the authen session's "session_id" during withAuth, or the start time in
     * milliseconds during withActiveOrDeActive.
     */
    private var launchSessionId = ""

    /**
     * Numbers every report of the current session from 0 upward; withAuth and withActiveOrDeActive
     * reset it to 0 at start and again when their exec returns, unless a newer session started.
     */
    private var eventCount = 0

    /**
     * Raised by every session start so that a finishing coroutine can tell whether it still owns
     * the shared fields. Example: session A gets 1, B starts and gets 2, and when A's exec returns
     * it sees 1 != 2 and leaves B's fields alone.
     */
    private var authGeneration = 0

    /**
     * Reported as "final_auth" when a withAuth session ends, and reset to -1 just after that
     * report.
     */
    var finalAuth = -1
        private set

    @JvmStatic
    fun reportActive(action: String, info: Map<String, Any>) {
        val commonParam = mutableMapOf<String, Any>().apply {
            this["launch_session_id"] = launchSessionId
            // Post-increment, so the first report after a reset carries 0 and the next one carries
            // 1.
            this["count"] = eventCount++
            this["action"] = action

            // Added after the common keys, so an info entry named "count", "action" or
            // "launch_session_id" overrides them.
            this.putAll(info)
        }
        ReporterHub.reportInfo(KModule.securityCenter, "paymentActiveTrace", commonParam)
    }

    @JvmStatic
    fun reportDeactive(action: String, info: Map<String, Any>) {
        val commonParam = mutableMapOf<String, Any>().apply {
            this["launch_session_id"] = launchSessionId
            this["count"] = eventCount++
            this["action"] = action

            this.putAll(info)
        }
        ReporterHub.reportInfo(KModule.securityCenter, "paymentDeactiveTrace", commonParam)
    }

    @JvmStatic
    fun reportTrace(action: String, info: Map<String, Any>) {
        val commonParam = mutableMapOf<String, Any>().apply {
            this["launch_session_id"] = launchSessionId
            this["count"] = eventCount++
            this["action"] = action

            this.putAll(info)
        }
        ReporterHub.reportInfo(KModule.securityCenter, "paymentTrace", commonParam)
    }

    fun withAuth(authenSession: String, extinfo: String, exec: suspend (Pair<Int, Boolean>) -> Triple<Int, String, Any?>) {
        eventCount = 0
        val generation = ++authGeneration
        // An authen session without "session_id" leaves the id empty.
        launchSessionId = JsonUtils.getString(authenSession, "session_id", "")
        BaseAuther.sessionKey = BaseAuther.getSceneType(authenSession)
        BaseAuther.version = 0
        // A missing "authen_channel" falls back to 21.
        val initChannel = JsonUtils.getInt(authenSession, "authen_channel", 21)
        val grayPayment = JsonUtils.getBoolean(extinfo, "app_payment_gray", false)
        // The pair goes to exec unchanged; the report below logs its first value as "real_auth"
        // and its second as "is_downgrade".
        val downGrade = LanvaRexAuth.choosePayType(initChannel, grayPayment)

        // Sent before the launch, so it is numbered 0 in the new session.
        reportTrace("initSecurityProcess", mapOf(
            "session_id" to launchSessionId,
            "scene_type" to BaseAuther.sessionKey,
            "app_payment_gray" to grayPayment,
            "init_auth" to initChannel,
            "real_auth" to downGrade.first,
            "is_downgrade" to downGrade.second,
            "server_switchs" to LanvaRexAuth.getLanvaRexTypes(),
            "user_bio_status" to BiometricAuther.getSupportStatus()
        ))

        // withAuth returns at once, and the rest runs when the scope schedules it.
        appCoroutineScope.launch {
            val retCodeAndMsg = exec(downGrade)

            // Sent before the reset below, so "final_auth" still holds whatever setLastAuth stored
            // while exec ran; the third element of exec's result is not reported.
            reportTrace("initSecurityProcessBack", mapOf(
                "retcode" to retCodeAndMsg.first,
                "retmsg" to retCodeAndMsg.second,
                "init_auth" to initChannel,
                "down_auth" to downGrade.first,
                "is_down" to downGrade.second,
                "final_auth" to finalAuth,
            ))

            // Unless a newer auth session has started, puts every shared field back to its idle
            // value: finalAuth and version -1, empty session id and sessionKey.
            if (generation == authGeneration) {
                setLastAuth(-1)
                eventCount = 0
                launchSessionId = ""
                BaseAuther.sessionKey = ""
                BaseAuther.version = -1
            }
        }
    }

    /**
     * Starts a session with version 1 and an empty scene key, and sends no opening report.
     */
    fun withActiveOrDeActive(exec: suspend () -> Unit) {
        eventCount = 0
        val generation = ++authGeneration
        launchSessionId = System.currentTimeMillis().toString()
        BaseAuther.sessionKey = ""
        BaseAuther.version = 1

        appCoroutineScope.launch {
            exec()
            // The fields go back to idle only if no newer session has started meanwhile.
            if (generation == authGeneration) {
                eventCount = 0
                launchSessionId = ""
                BaseAuther.version = -1
            }
        }
    }

    /**
     * The only way other code can change finalAuth, because its setter is private.
     */
    fun setLastAuth(auth: Int) {
        finalAuth = auth
    }
}
