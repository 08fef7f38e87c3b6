/*
 * Fetches a temporary key for a scene, retrying at most once. getCosTempKey calls fetchTempKey,
 * which calls requestTempKey to send a cookie-authenticated request and decode the body into
 * CosTempConfig. fetchTempKey then checks the retcode and either retries after a pause or returns
 * the config, with a fixed message for two known codes.
 */
package com.cybelio.kmm.kcos

import logging.Logger3
import net.garrobex.ResponseCallback
import com.cybelio.kmm.business.helper.KCookieHelper
import env.ServerEnv
import http.HttpRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import validation.isTempKeyValid
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Built on first use and reused by every decode in requestTempKey.
 */
private val jsonLazy = lazy { createJson() }

private val monthNumbers = mapOf(
    "Jan" to 1, "Feb" to 2, "Mar" to 3, "Apr" to 4, "May" to 5, "Jun" to 6,
    "Jul" to 7, "Aug" to 8, "Sep" to 9, "Oct" to 10, "Nov" to 11, "Dec" to 12
)

private fun getJson(): Json = jsonLazy.value

/**
 * Unknown keys are skipped so extra server fields don't fail decoding.
 */
private fun createJson(): Json = Json {
    ignoreUnknownKeys = true
    allowSpecialFloatingPointValues = true
}

/**
 * Throws only on cancellation: any other failure, including a missing login, comes back as a
 * config with retcode "-1" and the error text.
 */
suspend fun getCosTempKey(sceneId: String): CosTempConfig {
    return try {
        fetchTempKey(sceneId, 0)
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation, including during the retry delay, still propagates
        // instead of becoming a "-1" config.
        throw e
    } catch (e: Exception) {
        Logger3.logError("获取临时密钥失败, $e")
        CosTempConfig("-1", "获取临时密钥失败, $e")
    }
}

/**
 * Every recursive call passes retryCount 1, so at most two requests are made. On the second
 * response, anything but the two special codes is returned as is, valid or not.
 */
private suspend fun fetchTempKey(sceneId: String, retryCount: Int): CosTempConfig {
    val cosTempConfig = requestTempKey(sceneId)
    return if (cosTempConfig.retcode == "1620912510") {
        // Distributed lock on the temp key failed: retry once after a short pause
        if (retryCount < 1) {
            // After a one second pause, the second response goes through the same checks.
            delay(1000L)
            fetchTempKey(sceneId, retryCount + 1)
        } else {
            CosTempConfig(
                cosTempConfig.retcode,
                "获取cos临时密钥分布式锁失败，即在极短时间内发起多次请求获取临时密钥"
            )
        }
    } else if (cosTempConfig.retcode == "1620912405") {
        // Not retried; the server retcode is kept with a fixed message.
        CosTempConfig(cosTempConfig.retcode, "上传素材达到日上限")
    } else if (retryCount >= 1 || isTempKeyValid(cosTempConfig)) {
        isTempKeyValid(cosTempConfig)
        cosTempConfig
    } else {
        // With retryCount 0 this waits 1000 ms, then checks the next response the same way.
        delay((retryCount + 1) * 1000L)
        fetchTempKey(sceneId, retryCount + 1)
    }
}

/**
 * Adapts the callback-based HttpRequest to a suspend call. An empty user id or ticket fails before
 * any request is sent.
 */
suspend fun requestTempKey(sceneId: String): CosTempConfig = suspendCoroutine { continuation ->
    val value = KCookieHelper.getCookie()
    val qualcommUin = value.userId()
    val c2 = value.ticket()
    if (qualcommUin.isEmpty() || c2.isEmpty()) {
        continuation.resumeWithException(IllegalStateException("not login"))
        return@suspendCoroutine
    }
    HttpRequest.create()
        .withBaseUrl(ServerEnv.baseUrl())
        .withCookie(value.cookieHeader())
        .send(
            "/fbp/cont/v1/trpc.com.tencent.fit.fuarch.file.upload.ao.facade.FuarchFileUploadAo.GetTempKey",
            mapOf("scene_id" to sceneId),
            object : ResponseCallback {
                // Status code and headers are ignored; a decode failure resumes with the
                // exception, which getCosTempKey turns into a "-1" config.
                override fun onResponse(code: Int, header: Map<String, String>, body: String) {
                    try {
                        val json = getJson()
                        val decoded = json.decodeFromString<CosTempConfig>(body)
                        continuation.resume(decoded)
                    } catch (e: Exception) {
                        continuation.resumeWithException(e)
                    }
                }
            })
}
