/*
 * Activates a device by asking the loaded DeviceProvider for its credentials, checking the token
 * with a remote HTTP request, and then either saving the result in DeviceStorage or wiping it.
 * Activation runs as a two-step pipeline: obtainTokenInfo turns the provider's asynchronous answer
 * into a resolved value, and checkObtainedToken passes that value to checkDeviceTokenSync.
 * fetchTokenSync does the same work by blocking on a latch. The provider starts as DUMMY and
 * changes only in loadProvider. A failed check calls reset, which clears both the storage and the
 * shared device cache.
 */
package com.tencent.luggage.wxa.device

import android.util.Log
import com.tencent.luggage.wxa.bf.ServiceLocator
import com.tencent.luggage.wxa.dl.HttpClientProvider
import com.tencent.luggage.wxa.dl.NetworkState
import com.tencent.luggage.wxa.dm.DeviceCacheHolder
import com.tencent.luggage.wxa.sw.IoUtil
import com.tencent.luggage.wxa.sw.Log2
import com.tencent.luggage.wxa.tp.Pipeline
import com.tencent.luggage.wxa.tp.TokenPipeline
import com.tencent.luggage.wxa.ts.TokenResult
import com.tencent.luggage.wxa.ts.Tuple2
import com.tencent.luggage.wxa.ts.Tuples
import okhttp3.HttpUrl
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

object WxaDeviceLogic {
    /**
     * Every public credential getter reads through this storage, so reset empties all of them
     * together.
     */
    private val storage = DeviceStorage()
    /**
     * Until loadProvider runs, every activation decision is made by DUMMY.
     */
    private var provider: DeviceProvider = DeviceProvider.DUMMY

    /**
     * The order of the steps matters: the second step receives the tuple that the first step
     * resolves through its callback.
     */
    private fun createActivatePipeline(): Pipeline<Boolean> {
        return TokenPipeline.pipeline()
            .next { obtainTokenInfo(it) }
            .next { checkObtainedToken(it) }
    }


    /**
     * 获取设备所属的用户名
     */
    val username: String
        get() = storage.getUsername()

    /**
     * 获取设备的 ID
     */
    val deviceId: String
        get() = storage.getDeviceId()

    /**
     * 获取设备所属 的 AppId
     */
    val hostAppId: String
        get() = storage.getHostAppId()

    /**
     * 获取设备的 Token
     */
    val token: String
        get() = storage.getToken()

    /**
     * 判断设备是否进行了激活
     */
    val isActivated: Boolean
        get() = token.isNotEmpty()
                && username.isNotEmpty()
                && isTokenValid

    /**
     * 刷新设备的token
     */
    fun refreshToken(): Pipeline<Boolean> {
        Log2.info("WxaDeviceLogic", "refresh token")

        return TokenPipeline.pipeline()
            .then { refreshTokenTask(it) }
    }

    /**
     * Blocks the calling thread until the provider invokes its callback; if the callback never
     * fires, the await never returns.
     */
    fun fetchTokenSync(): Boolean {
        // Carries the tuple from whichever thread runs the callback to the thread waiting below.
        val pointer = AtomicReference<TokenResult<Int, String, String, String, String, String>>()
        val latch = CountDownLatch(1)
        provider.requestDeviceInfo { productId, deviceId, username, token, hostAppId, extraData ->
            // For Async change to sync
            if (!IoUtil.isNullOrEmpty(token)) {
                pointer.set(
                    Tuples.make(productId, deviceId, username, token, hostAppId, extraData)
                )
            } else {
                // An empty token becomes a tuple with product -1 and empty strings, so the token
                // check below returns false without a network call.
                pointer.set(Tuples.make(-1, "", "", "", "", ""))
            }
            // The count goes down only after the set, so the waiting thread always reads a stored
            // tuple.
            latch.countDown()
        }
        try {
            latch.await()
        } catch (e: InterruptedException) {
            Log2.exception("WxaDeviceLogic", e, "latch await exp ")
            return false
        }
        val productId = pointer.get().first()
        val deviceId = pointer.get().second()
        val username = pointer.get().third()
        val token = pointer.get().fourth()
        val hostAppId = pointer.get().fifth()
        val extraData = pointer.get().sixth()
        // Returns false without calling reset, so credentials that were stored earlier survive a
        // provider answer with an empty token.
        if (IoUtil.isNullOrEmpty(token)) return false

        return checkDeviceTokenSync(productId, deviceId, username, token, hostAppId, extraData)
    }

    /**
     * 重置设备信息
     */
    fun reset() {
        Log2.info("WxaDeviceLogic", "reset")
        storage.clear()
        DeviceCacheHolder.cache.clear()
    }

    /**
     * 判断设备 Token 是否过期
     */
    val isTokenValid: Boolean
        get() {
            // When the provider needs no activation, expiry is ignored, and isActivated then
            // depends only on a non-empty token and username.
            return when (provider.isActivationRequired()) {
                true -> storage.isTokenValid()
                false -> true
            }
        }

    /**
     * 判断是否已经设置激活信息
     */
    fun needsActivation(): Boolean {
        return provider.isActivationRequired() && !storage.isActivated()
    }

    /**
     * 更新设备 Token 时执行的 Task
     */
    private fun refreshTokenTask(nothing: Void?): Boolean {
        // An already activated device skips the work and returns false; otherwise it returns true
        // as soon as the activation pipeline is created, whatever that pipeline later yields.
        if (storage.isActivated()) {
            return false
        }

        TokenPipeline.pipeline(activateDevice2())
        return true
    }

    fun loadProvider() {
        // Falls back to DUMMY when no service is registered; initialize runs on whichever provider
        // was chosen.
        provider = ServiceLocator.getService(DeviceProvider::class.java) ?: DeviceProvider.DUMMY
        provider.initialize()
    }

    val isProviderReady: Boolean get() = provider.isReady()

    fun activateDevice2(force: Boolean = false): Pipeline<Boolean> {
        Log2.info(
            "WxaDeviceLogic",
            "activateDevice(force:$force), stack:${Log.getStackTraceString(Throwable())}"
        )
        // Unless forced, a device that needs no activation gets a pipeline already resolved with
        // true, and no provider request is made.
        if (!needsActivation() && !force) return TokenPipeline.pipeline(true)

        return createActivatePipeline()
    }

    /**
     * 获取设备配置
     */
    private fun obtainTokenInfo(nothing: Void?): TokenResult<Int, String, String, String, String, String> {
        // The callback is captured before the asynchronous request, so the provider's answer can
        // settle this step from any thread; the next step receives the tuple passed to resolve.
        val callback = TokenPipeline.currentCallback()
        provider.requestDeviceInfo { productId, deviceId, username, token, hostAppId, extra ->
            Log2.debug(
                "WxaDeviceLogic",
                "productId:$productId, deviceId:$deviceId token:${maskToken(token)} hostAppId:$hostAppId userName:$username"
            )
            // Bad arguments wipe stored credentials and reject the step, so checkObtainedToken
            // never runs.
            if (!isTokenArgsValid(productId, deviceId, username, token)) {
                reset()
                val error = "activate device fail: obtain token fail by ilink"
                callback.reject(error)
                Log2.error(
                    "WxaDeviceLogic",
                    "activate device [$productId] [$deviceId] fail: obtain token:[${maskToken(token)}] fail by ilink"
                )
                return@requestDeviceInfo
            }

            // Resolves with a one-element array holding the six-value tuple.
            callback.resolve(
                arrayOf(
                    Tuples.make(productId, deviceId, username, token, hostAppId, extra),
                )
            )
        }
        return Tuples.make(-1, "", "", "", "", "")
    }

    /**
     * 校验 Token
     */
    private fun checkObtainedToken(result: TokenResult<Int, String, String, String, String, String>): Boolean {
        val productId = result.first()
        val deviceId = result.second()
        val username = result.third()
        val token = result.fourth()
        val hostAppId = result.fifth()
        val extraData = result.sixth()
        Log2.info(
            "WxaDeviceLogic",
            "obtain token success productId:$productId $deviceId $username $hostAppId $extraData"
        )
        return checkDeviceTokenSync(productId, deviceId, username, token, hostAppId, extraData)
    }

    /**
     * 校验 Device Token 是否可用
     */
    fun checkDeviceTokenSync(
        productId: Int,
        deviceId: String,
        username: String,
        token: String,
        hostAppId: String,
        extraData: String
    ): Boolean {
        // These defaults make an exception or a null result count as invalid with zero expiry.
        var isValid = false
        var expiretime: Long = 0

        var result: Tuple2<Boolean, Long>? = null
        try {
            result = requestTokenCheck(username, token, productId, deviceId, hostAppId, extraData)
        } catch (e: Exception) {
            Log2.error("WxaDeviceLogic", "checkDeviceTokenSync fail $e")
        }

        if (result != null) {
            isValid = result.first() ?: false
            expiretime = result.second() ?: 0L
        }

        Log2.info("WxaDeviceLogic", "checkDeviceTokenSync $isValid $expiretime")
        // A valid check saves the credentials; any other result calls reset and deactivates the
        // device. For example, ErrCode 0 with expiretime 0 yields (false, -1), which leads to
        // reset.
        if (isValid) {
            saveDeviceToken(
                productId, deviceId, token, username, System.currentTimeMillis(), expiretime,
                hostAppId, extraData
            )
        } else {
            reset()
        }
        return isValid
    }

    private fun isTokenArgsValid(
        productId: Int?,
        deviceId: String?,
        username: String?,
        token: String?
    ): Boolean {
        // Product -1 marks a failed lookup and is checked before the strings. For example,
        // productId 5, deviceId "d", username "" and token "t" still returns false.
        if (productId == -1) {
            return false
        }
        return deviceId != null && deviceId.isNotEmpty()
                && (username?.isNotEmpty() ?: false)
                && (token?.isNotEmpty() ?: false)
    }

    private fun saveDeviceToken(
        productId: Int,
        deviceId: String,
        token: String,
        userName: String,
        checkTimeMs: Long,
        expireTimeS: Long,
        hostAppId: String,
        extra: String
    ) {
        storage.save(
            productId,
            deviceId,
            token,
            userName,
            System.currentTimeMillis(),
            expireTimeS,
            hostAppId,
            extra
        )
    }

    // Keeps the device token out of log output
    private fun maskToken(token: String?): String = if (token.isNullOrEmpty()) "" else "***"

    /**
     * 校验设备Token是否可用
     */
    private fun requestTokenCheck(
        username: String,
        token: String,
        productId: Int,
        deviceId: String,
        hostAppId: String,
        extra: String,
    ): Tuple2<Boolean, Long> {
        // When the network state says to skip the check, the token counts as valid and its expiry
        // becomes Int.MAX_VALUE.
        if (NetworkState.shouldSkipTokenCheck()) {
            return Tuples.make(true, Int.MAX_VALUE.toLong())
        }

        // The query carries the credentials, and scene is always "2".
        var url = HttpUrl.parse("https://open.weixin.qq.com/wxaruntime/checkdevicetoken")!!
        val urlBuilder = url.newBuilder()
        urlBuilder.e("token", token)
        urlBuilder.e("username", username)
        urlBuilder.e("product_id", productId.toString())
        urlBuilder.e("device_id", deviceId)
        urlBuilder.e("scene", "2")
        urlBuilder.e("host_appid", hostAppId)
        url = urlBuilder.build()
        val result = url.toString()
        // Only this logged copy hides the token; the request itself uses the unmasked string.
        val loggedUrl = url.newBuilder().setQueryParameter("token", maskToken(token)).build().toString()
        Log2.debug("WxaDeviceLogic", "checkDeviceToken:$loggedUrl")
        val req = Request.Builder()
            .t(result)
            .build()

        val client = HttpClientProvider.get()
        // use closes the response on every return path inside the block.
        return client.newCall(req).execute().use { response ->
            if (response.body() === null) {
                Log2.error("WxaDeviceLogic", "response is err")
                return@use Tuples.make(false, 0)
            }

            try {
                val content: String? = response.body()?.string()
                // A null body string makes the JSONObject constructor throw, which the catch below
                // handles.
                val jsonObject = JSONObject(content)
                Log2.debug("WxaDeviceLogic", "resp:$content")
                // Success needs ErrCode to be exactly 0; a missing ErrCode defaults to -1 and so
                // fails.
                val ret = jsonObject.optInt("ErrCode", -1) == 0
                val expireTimeS: Long = jsonObject.optLong("expiretime", 0)
                // A non-positive expiry overrides ErrCode. For example, ErrCode 3 with expiretime
                // 7200 returns (false, 7200), which checkDeviceTokenSync still treats as invalid.
                if (expireTimeS <= 0) {
                    Log2.error(
                        "WxaDeviceLogic",
                        "url:$loggedUrl expireTime:$expireTimeS respStr:$content is invalid, return"
                    )
                    return@use Tuples.make(false, -1L)
                } else {
                    return@use Tuples.make(ret, expireTimeS)
                }
            } catch (e: Exception) {
                Log2.error("WxaDeviceLogic", "checkDeviceToken fail " + e.message)
            }

            // Reached only after a parse exception, and it reports invalid with expiry 0.
            return@use Tuples.make(false, 0)
        }
    }

}
