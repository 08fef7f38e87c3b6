/*
 * Fetches a temporary COS credential for a scene and adds retry handling around the fetch.
 * fetchCosTempKey turns the callback-based POST into a suspend call and decodes the body with the
 * lenient Json below. It then overwrites start_time with the server's Date header, parsed by
 * parseRfc1123Date. getCosTempKey checks retcode, may fetch once more after a delay, and turns any
 * non-cancellation exception into a retcode -1 config, using the file-level retryCount shared by
 * all callers.
 */
package com.cybelio.kmm.business.service.cos

import net.garrobex.ResponseCallback
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.cos.CosTempConfig
import app.config.ServerUrls
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.serialization.json.Json
import logging.Logger3
import netreq.RequestBuilder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Shared by every getCosTempKey call. Retried results skip the reset, so this returns to 0 only
 * when a first fetch succeeds; until then, later failures are not retried.
 */
private var retryCount = 0

/**
 * 关于 JSON 解析请在此处修改.
 *
 */
val Json: Json by lazy {
  // Unknown keys are skipped and lenient mode accepts relaxed JSON, so extra server fields don't
  // break decoding.
  kotlinx.serialization.json.Json {
    ignoreUnknownKeys = true
    isLenient = true
  }
}

/**
 * 解析HTTP响应头中的日期
 */
fun parseHttpDate(dateString: String): Instant {
  return parseRfc1123Date(dateString)
}


/**
 * Resumes with IllegalStateException if the user id or qlskey cookie is empty, with the decode
 * exception for a bad body, and otherwise with the config; resCode is never consulted.
 */
suspend fun fetchCosTempKey(sceneId: String): CosTempConfig {
  return suspendCoroutine { cont ->
    if (KCookieHelper.getCookieInfo().getUserId().isEmpty() || KCookieHelper.getCookieInfo().getValue("qlskey", "").isEmpty()) {
      return@suspendCoroutine cont.resumeWithException(IllegalStateException("not login"))
    }

    RequestBuilder.factory.create()
      .setHost(ServerUrls.getBaseUrl())
      .setCookies(KCookieHelper.getCookieInfo().cookieValues())
      .postParams(
        "/fbp/cont/v1/trpc.com.tencent.fit.fuarch.file.upload.ao.facade.FuarchFileUploadAo.GetTempKey",
        mapOf(
          "scene_id" to sceneId,
        ),
        iNet = object : ResponseCallback {
          override fun onResponse(resCode: Int, headers: Map<String, String>, body: String) {
            val response = try {
              Json.decodeFromString(CosTempConfig.serializer(), body)
            } catch (e: Exception) {
              return cont.resumeWithException(e)
            }
            // 添加解析date字段
            headers["date"]?.let { dateStr ->
              val instant = try {
                parseHttpDate(dateStr)
              } catch (e: Exception) {
                e.printStackTrace()
                Logger3.log("fetchCosTempKey: parse date fail > $e")
                null
              }
              instant?.let {
                response.start_time = instant.epochSeconds
              }
            }
            cont.resume(response)
          }
        },
      )
  }
}

/**
 * 获取cos临时密钥，失败时延迟后重试一次，成功后重置重试计数。遇到"获取cos临时密钥分布式锁失败"时等待1秒后重试一次，遇到"上传素材达到日上限"时无重试。
 */
suspend fun getCosTempKey(sceneId: String): CosTempConfig {
  return try {
    val response = fetchCosTempKey(sceneId)

    // Each retry branch returns the second fetch directly, so that result is neither checked
    // against these cases nor able to reset retryCount.
    when {
      // 遇到"获取cos临时密钥分布式锁失败"时等待1秒后重试一次
      response.retcode == "1620912510" -> {
        if (retryCount < 1) {
          delay(1000)
          retryCount++
          fetchCosTempKey(sceneId)
        } else {
          CosTempConfig(
            retcode = response.retcode,
            retmsg = "获取cos临时密钥分布式锁失败，即在极短时间内发起多次请求获取临时密钥",
          )
        }
      }
      // 遇到"上传素材达到日上限"时无重试
      response.retcode == "1620912405" -> {
        CosTempConfig(
          retcode = response.retcode,
          retmsg = "上传素材达到日上限",
        )
      }
      // 其他需要重试
      retryCount < 1 && !response.isSuccess() -> {
        // From retryCount 0 this becomes 1 and waits 1000 ms.
        val delayTime = (++retryCount) * 1000L
        delay(delayTime)
        fetchCosTempKey(sceneId)
      }
      else -> {
        if (response.isSuccess()) {
          retryCount = 0
        }
        response
      }
    }
  } catch (e: CancellationException) {
    // Rethrown so cancellation propagates instead of becoming a retcode -1 result like the
    // not-login and decode errors.
    throw e
  } catch (e: Exception) {
    e.printStackTrace()
    Logger3.log("获取临时密钥失败, $e")
    CosTempConfig(
      retcode = "-1",
      retmsg = "获取临时密钥失败, $e",
    )
  }
}

/**
 * Expects exactly six single-space tokens; the zone token is ignored and the time is always read
 * as UTC, while non-numeric fields throw NumberFormatException.
 */
private fun parseRfc1123Date(dateString: String): Instant {
  // RFC1123日期格式: Thu, 05 Dec 2024 12:34:56 GMT
  val parts = dateString.trim().split(" ")
  if (parts.size != 6) {
    throw IllegalArgumentException("Invalid RFC1123 format")
  }

  val monthMap = mapOf(
    "Jan" to 1, "Feb" to 2, "Mar" to 3, "Apr" to 4, "May" to 5, "Jun" to 6,
    "Jul" to 7, "Aug" to 8, "Sep" to 9, "Oct" to 10, "Nov" to 11, "Dec" to 12,
  )

  // 解析日期部分 (dayOfMonth, month, year)
  val dayOfMonth = parts[1].removeSuffix(",").toInt()
  // Month names must match these three-letter English abbreviations exactly, case included.
  val month = monthMap[parts[2]] ?: throw IllegalArgumentException("Invalid month")
  val year = parts[3].toInt()

  // 解析时间部分
  val timeParts = parts[4].split(":")
  if (timeParts.size != 3) {
    throw IllegalArgumentException("Invalid time format")
  }
  val hour = timeParts[0].toInt()
  val minute = timeParts[1].toInt()
  val second = timeParts[2].toInt()

  // 构建LocalDateTime并转换为Instant
  val localDateTime = LocalDateTime(year, month, dayOfMonth, hour, minute, second)

  return localDateTime.toInstant(TimeZone.UTC)
}
