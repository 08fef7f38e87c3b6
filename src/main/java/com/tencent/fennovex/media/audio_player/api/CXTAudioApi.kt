/*
 * Calls the podcast backend endpoints through a single agent endpoint and returns parsed models.
 * Each public method builds a wrapper with buildRequest, which names the target path and carries
 * its parameters as kv_params and json_params. proxyPostSync sends that wrapper and blocks until
 * proxyPost's callback fires. proxyPost unwraps two layers: the agent's envelope, with retcode and
 * a response string, and the inner business JSON, which must contain suc=true. Every transport or
 * parse failure is reported to AudioReporter and reaches the caller as an exception. The public
 * methods therefore must not run on a thread that cannot block.
 */
package com.tencent.fennovex.media.audio_player.api

import audio.AudioItem
import app.audio.AudioSettingResult
import audio.VoiceItem
import com.cybelio.kmm.business.helper.KCookieHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.fennovex.media.audio_player.AudioReporter
import app.config.ServerUrls
import media.PodcastMetadata
import netreq.RequestBuilder
import java.util.concurrent.CountDownLatch

/**
 * CXT 音频播客接口
 *
 * 走 proxyPost 代理通道.
 */
object CXTAudioApi {

    /**
     * A single Gson instance is shared by every request. It serializes both the outer wrapper and
     * the inner json_params string.
     */
    private val gson = Gson()

    /**
     * The target path is appended to a fixed host inside request_url. The agent, not this client,
     * makes the actual HTTP call, using http_method as given: 1 for the voice list and 2
     * elsewhere.
     */
    private fun buildRequest(
        requestUrl: String,
        httpMethod: Int,
        kvParams: List<Any> = listOf(),
        jsonParams: String? = null
    ): Map<String, Any> {
        val thirdOpenPageParam = mutableMapOf<String, Any>("kv_params" to kvParams)
        // kv_params is always sent, as an empty list by default. json_params is added only when
        // non-blank, so getVoiceTypeList sends none.
        if (!jsonParams.isNullOrBlank()) {
            thirdOpenPageParam["json_params"] = jsonParams
        }
        return mapOf(
            "open_page_id" to "YOUR_OPEN_PAGE_ID",
            "open_app_id" to "YOUR_OPEN_APP_ID",
            "request_url" to "http://api.example$requestUrl",
            "third_open_page_param" to thirdOpenPageParam,
            "http_method" to httpMethod,
            "response_type" to 1
        )
    }

    private fun isSuccess(json: JsonObject): Boolean {
        val suc = json.get("suc")
        // A missing "suc" counts as failure. It must be present and true.
        return suc != null && suc.asBoolean
    }

    private fun getErrorMessage(json: JsonObject): String {
        // "retmsg" is preferred and "msg" is used only when it is absent. Example: {"msg":"x"}
        // yields "x".
        return json.get("retmsg")?.asString ?: json.get("msg")?.asString ?: "unknown error"
    }

    private fun proxyPost(
        httpJsonBody: Map<String, Any>,
        apiPath: String,
        onSuccess: (JsonObject) -> Unit,
        onError: (Exception) -> Unit
    ) {
        RequestBuilder.factory.create()
            .setHost(ServerUrls.getBaseUrl())
            .setCookies(KCookieHelper.getCookieInfo().toMap())
            .postJsonWithCallback(
                "/fbp/fund/v1/trpc.com.tencent.fit.fuapl.open.toolbox.ao.facade.FuaplOpenToolboxAoService.ThirdOpenPageAgent",
                gson.toJson(httpJsonBody),
                { retCode, _, body ->
                    try {
                        // A negative retCode is treated as a transport failure and reported before
                        // the body is read.
                        if (retCode < 0) {
                            val msg = "网络请求失败: retCode=$retCode"
                            val err = RuntimeException(msg)
                            AudioReporter.reportApiError(apiPath, msg)
                            onError.invoke(err)
                            return@postJsonWithCallback
                        }
                        val json = parseResponse(body)
                        val retcode = json.get("retcode")?.asString
                        // An absent retcode is accepted, and only a present value other than "0"
                        // fails. Example: retcode "1001" with retmsg "busy" yields "代理错误: busy
                        // (retcode=1001)".
                        if (retcode != null && retcode != "0") {
                            val msg = json.get("retmsg")?.asString ?: "代理请求失败"
                            val errMsg = "代理错误: $msg (retcode=$retcode)"
                            val err = RuntimeException(errMsg)
                            AudioReporter.reportApiError(apiPath, errMsg)
                            onError.invoke(err)
                            return@postJsonWithCallback
                        }
                        // The business result arrives as a JSON string inside the envelope's
                        // "response" field. It is parsed a second time below.
                        val httpResponse = json.get("response")?.asString
                        if (httpResponse.isNullOrBlank()) {
                            val msg = "代理返回空 response"
                            val err = RuntimeException(msg)
                            AudioReporter.reportApiError(apiPath, msg)
                            onError.invoke(err)
                            return@postJsonWithCallback
                        }
                        onSuccess.invoke(parseResponse(httpResponse))
                    } catch (e: Exception) {
                        AudioReporter.reportApiError(apiPath, e.message ?: "unknown exception")
                        onError.invoke(e)
                    }
                }
            )
    }

    private fun proxyPostSync(httpJsonBody: Map<String, Any>, apiPath: String): JsonObject {
        // Single-element arrays let the callback lambdas hand results back to the waiting thread.
        val result = arrayOfNulls<JsonObject>(1)
        val error = arrayOfNulls<Exception>(1)
        val latch = CountDownLatch(1)

        proxyPost(httpJsonBody, apiPath,
            onSuccess = { biJson ->
                result[0] = biJson
                latch.countDown()
            },
            onError = { e ->
                error[0] = e
                latch.countDown()
            })

        // Waits until either callback counts the latch down. There is no timeout, so the call
        // blocks for as long as the callback takes to arrive.
        latch.await()
        // An error takes precedence over the result, and the original exception is rethrown
        // unchanged.
        if (error[0] != null) throw error[0]!!
        return result[0] ?: throw RuntimeException("代理请求未返回结果: $apiPath")
    }

    private fun parseResponse(responseStr: String?): JsonObject {
        if (responseStr == null || responseStr.isBlank()) {
            throw RuntimeException("服务器返回空数据")
        }
        val trimmed = responseStr.trim()
        // A cheap pre-check gives a clearer message for HTML error pages. Example:
        // "<html>404</html>" contains no brace and fails here. "[1,2]" passes this check but fails
        // at asJsonObject and is rethrown as a JSON parse failure.
        if (!trimmed.contains("{") && !trimmed.contains("[")) {
            throw RuntimeException("服务器返回非 JSON 数据(可能是 404/50x 错误)")
        }
        return try {
            JsonParser.parseString(trimmed).asJsonObject
        } catch (e: Exception) {
            throw RuntimeException("JSON 解析失败: ${e.message}")
        }
    }

    private fun getStringOrDefault(json: JsonObject, key: String, default: String = ""): String {
        val elem = json.get(key) ?: return default
        // A missing key and an explicit JSON null both give the default. Any other element is
        // converted with asString.
        if (elem.isJsonNull) return default
        return elem.asString
    }

    private fun parseAudioItem(json: JsonObject, appType: Int): AudioItem {
        val uuid = getStringOrDefault(json, "uuid")
        val title = getStringOrDefault(json, "title")
        val coverImgUrl = getStringOrDefault(json, "coverImgUrl")
        val m3u8Url = getStringOrDefault(json, "m3u8Url")
        val mp3Url = getStringOrDefault(json, "mp3Url")
        val singer = getStringOrDefault(json, "singer")
        val summary = getStringOrDefault(json, "summary")

        val singerAvatars = mutableListOf<String>()
        // Null entries and blank strings are dropped, and a non-array value leaves the list empty.
        json.get("singerAvatars")?.let { elem ->
            if (!elem.isJsonNull && elem.isJsonArray) {
                elem.asJsonArray.forEach { item ->
                    if (!item.isJsonNull) {
                        val s = item.asString
                        if (s.isNotBlank()) singerAvatars.add(s)
                    }
                }
            }
        }

        // 根据 appType 决定播放 src/protocol
        val src: String
        val protocol: String
        // Source selection example. With appType 3 and both URLs set, m3u8 with hls is chosen.
        // With appType 1 and both set, mp3 with http is chosen. With appType 1 and only m3u8 set,
        // m3u8 with hls is chosen. With both blank, src is empty and protocol is "hls".
        if (appType == 3 && m3u8Url.isNotBlank()) {
            // appType=3: 优先使用 m3u8Url + hls
            src = m3u8Url
            protocol = "hls"
        } else if (mp3Url.isNotBlank()) {
            // mp3Url 有值时使用 http
            src = mp3Url
            protocol = "http"
        } else {
            // mp3Url 为空 => 使用 m3u8Url + hls
            src = m3u8Url
            protocol = "hls"
        }

        return AudioItem(
            id = uuid,
            title = title,
            coverImgUrl = coverImgUrl,
            src = src,
            protocol = protocol,
            singer = singer,
            singerAvatars = singerAvatars,
            summary = summary
        )
    }

    // ==================== 1. 播客元数据 ====================

    /**
     * 获取播客/点播元数据
     * 接口路径: /chain/lctLab/media/podcastMetadata
     * 请求方式: httpMethod=2
     *
     * @param appType 内容类型
     * @param id 内容 id (可选)
     * @param interruptSessionId 打断的会话id (可选)
     * @param interruptQuery 打断的用户问题 (可选)
     * @param interruptDuration 打断的会话播放时长 (可选)
     *
     * 返回: data 对象, 根据 appType 不同解析方式不同
     */
    fun getPodcastMetadata(
        appType: Int,
        id: String? = null,
        interruptSessionId: String? = null,
        interruptQuery: String? = null,
        interruptDuration: String? = null
    ): PodcastMetadata {
        val jsonParams = mutableMapOf<String, Any>(
            "appType" to appType
        )
        // id is sent only when non-blank, but the interrupt fields below are sent whenever they
        // are non-null, even if empty.
        if (!id.isNullOrBlank()) {
            jsonParams["id"] = id
        }
        // 仅在非 null 时添加
        if (interruptSessionId != null) {
            jsonParams["interruptSessionId"] = interruptSessionId
        }
        if (interruptQuery != null) {
            jsonParams["interruptQuery"] = interruptQuery
        }
        if (interruptDuration != null) {
            jsonParams["interruptDuration"] = interruptDuration
        }

        val path = "/chain/lctLab/media/podcastMetadata"
        val httpRequest = buildRequest(path, 2, jsonParams = gson.toJson(jsonParams))
        val json = proxyPostSync(httpRequest, path)

        // The business-level failure is thrown after proxyPostSync has already unwrapped the
        // envelope.
        if (!isSuccess(json)) throw RuntimeException("接口错误: ${getErrorMessage(json)}")

        val dataElem = json.get("data")
        if (dataElem == null || dataElem.isJsonNull || !dataElem.isJsonObject) {
            val raw = json.toString()
            // Only the first 200 characters of the raw response are included, which keeps the
            // message short.
            throw RuntimeException("接口返回 data 为空 (appType=$appType), 原始响应: ${raw.take(200)}")
        }
        val item = parseAudioItem(dataElem.asJsonObject, appType)

        // appType=3 时尝试提取 introMp3Url
        var introMp3Url: String? = null
        // introMp3Url is read only for appType 3 and stays null when it is blank or absent.
        if (appType == 3) {
            val intro = getStringOrDefault(dataElem.asJsonObject, "introMp3Url")
            if (intro.isNotBlank()) introMp3Url = intro
        }

        return PodcastMetadata(item, introMp3Url)
    }

    // ==================== 2. 获取音频设置 ====================

    /**
     * 获取播客音频设置
     * 接口路径: /chain/lctLab/podcastSetting/getSetting
     * 请求方式: httpMethod=2
     *
     * @param type 内容类型, 默认 -1
     *
     * 返回: data = { speed, voiceType }
     */
    fun getPodcastSetting(type: Int = -1): AudioSettingResult {
        val path = "/chain/lctLab/podcastSetting/getSetting"
        val jsonParams = mapOf("type" to type)
        val httpRequest = buildRequest(path, 2, jsonParams = gson.toJson(jsonParams))
        val json = proxyPostSync(httpRequest, path)

        if (!isSuccess(json)) throw RuntimeException("接口错误: ${getErrorMessage(json)}")

        val dataElem = json.get("data")
        if (dataElem == null || dataElem.isJsonNull || !dataElem.isJsonObject) {
            // A missing or non-object data value gives the defaults: speed 1.0 and an empty
            // voiceType.
            return AudioSettingResult(1.0, "")
        }
        val dataJson = dataElem.asJsonObject

        val speedElem = dataJson.get("speed")
        // A JSON null speed also falls back to 1.0. A non-numeric string would make asDouble
        // throw.
        val speed = if (speedElem == null || speedElem.isJsonNull) 1.0 else speedElem.asDouble

        val voiceTypeElem = dataJson.get("voiceType")
        val voiceType = if (voiceTypeElem == null || voiceTypeElem.isJsonNull) "" else voiceTypeElem.asString

        return AudioSettingResult(speed, voiceType)
    }

    // ==================== 3. 获取音色列表 ====================

    /**
     * 获取音色列表
     * 接口路径: /chain/lctLab/audio/voiceTypeList
     * 请求方式: httpMethod=1
     *
     * 返回: data = [{ name, desc, icon, sampleMp3Url, voiceType, code }, ...]
     */
    fun getVoiceTypeList(): List<VoiceItem> {
        val path = "/chain/lctLab/audio/voiceTypeList"
        val httpRequest = buildRequest(path, 1)
        val json = proxyPostSync(httpRequest, path)

        if (!isSuccess(json)) throw RuntimeException("接口错误: ${getErrorMessage(json)}")

        val dataElem = json.get("data")
        val result = mutableListOf<VoiceItem>()
        // A data value that is not an array gives an empty list instead of an error.
        val dataArray = if (dataElem != null && !dataElem.isJsonNull && dataElem.isJsonArray) {
            dataElem.asJsonArray
        } else {
            null
        }
        dataArray?.forEach { elem ->
            if (!elem.isJsonNull) {
                val obj = elem.asJsonObject
                val codeElem = obj.get("code")
                // code and voiceType are read only when primitive, so a numeric code 101 becomes
                // "101", and an object or array value becomes "".
                val code = if (codeElem != null && codeElem.isJsonPrimitive) codeElem.asJsonPrimitive.asString else ""
                val voiceTypeElem = obj.get("voiceType")
                val voiceType = if (voiceTypeElem != null && voiceTypeElem.isJsonPrimitive) voiceTypeElem.asJsonPrimitive.asString else ""
                result.add(VoiceItem(
                    code = code,
                    name = getStringOrDefault(obj, "name"),
                    desc = getStringOrDefault(obj, "desc"),
                    icon = getStringOrDefault(obj, "icon"),
                    sampleMp3Url = getStringOrDefault(obj, "sampleMp3Url"),
                    voiceType = voiceType
                ))
            }
        }

        return result
    }

    // ==================== 4. 保存音频设置 ====================

    /**
     * 保存播客音频设置
     * 接口路径: /chain/lctLab/podcastSetting/save
     * 请求方式: httpMethod=2
     *
     * @param type 内容类型
     * @param voiceType 音色标识
     * @param speed 播放速度
     *
     * 返回: { suc: true }
     */
    fun savePodcastSetting(type: Int, voiceType: String?, speed: Double?): Boolean {
        val jsonParams = mutableMapOf<String, Any>(
            "type" to type
        )
        // A null voiceType or speed is left out of the request rather than sent as null.
        if (voiceType != null) jsonParams["voiceType"] = voiceType
        if (speed != null) jsonParams["speed"] = speed

        val path = "/chain/lctLab/podcastSetting/save"
        val httpRequest = buildRequest(path, 2, jsonParams = gson.toJson(jsonParams))
        val json = proxyPostSync(httpRequest, path)

        if (!isSuccess(json)) throw RuntimeException("接口错误: ${getErrorMessage(json)}")
        // The method returns true on success and throws in every failure case, so it never returns
        // false.
        return true
    }
}
