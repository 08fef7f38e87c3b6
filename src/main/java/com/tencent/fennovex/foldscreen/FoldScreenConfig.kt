/*
 * Decides whether a page path may stay on the main screen and classifies the device's large-screen
 * form. Three lazy lists are each filled once, on first use: the path whitelist, triple-fold
 * models and flip models. Each parses the "FoldScreenConfig" string from IConfigService, passing
 * JSON built from the hard-coded model lists as the default. The model lists fall back to those
 * hard-coded lists when the parsed list is empty or loading throws, while the path whitelist falls
 * back to an empty list. getLargeScreenType checks both model lists before it measures the
 * display.
 */
package com.tencent.fennovex.foldscreen

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.tencent.fennovex.config_impl.IConfigService
import app.device.DeviceInfo
import app.json.JsonObject
import logging.Logger3
import router2.ServiceLocator

/**
 * 折叠屏配置管理类
 * 用于统一管理分屏模式下的界面跳转白名单、三折机型列表和翻盖机型列表等配置
 * 提供配置的默认值和从配置加载的功能
 */
object FoldScreenConfig {

    /**
     * The match is exact apart from case, so an entry "AB-1" does not match the model "AB-10".
     */
    private fun isFlipDevice(model: String): Boolean {
        return getFlipScreenModelList().any { model.equals(it, ignoreCase = true) }
    }

    /**
     * 主屏路径白名单，首次访问时从配置加载
     */
    private val mainScreenWhiteList = lazy { loadMainScreenWhiteList()}

    /**
     * Used twice: spliced into the default config JSON, and returned directly when the loaded
     * triple list is empty or loading fails.
     */
    private val tripleScreenDefaults = listOf(
        "GRL-AL20",

        "GRL-AL10",
    )

    /**
     * Plays the same two roles as tripleScreenDefaults, for the flip list read by isFlipDevice.
     */
    private val flipScreenDefaults = listOf(
        "LEM-AL50",
        "LEM-AL100",
        "PSD-AL80",
        "PSD-AL00",
        "BAL-AL80",
        "BAL-AL00",
        "GLC-AL00",
        "SM-F740",
        "SM-F731",
        "SM-F721",
        "SM-F711",
        "XT2453",
        "XT2321",
        "PFT110",
        "PFU110",
        "PD2256"
    )

    /**
     * 默认配置 JSON，配置中心没有配置时使用
     */
    private fun getDefaultConfigJson(): String {
        // Each entry is wrapped in quotes and joined by a comma, newline and indent, so defaults A
        // and B become "A", then "B" on the next line, inside the JSON array.
        val tripleModelsJson = tripleScreenDefaults.joinToString(",\n                ") { "\"$it\"" }
        val flipModelsJson = flipScreenDefaults.joinToString(",\n                ") { "\"$it\"" }
        return """
        {
            "mainScreenWhiteList": [
                "/h5/v6/pages/hold/list/advanced/index",
                "/h5/v6/pages/hold/list/steady/index",
                "/h5/v6/pages/hold/list/current/index",
                "/h5/v6/pages/entry/search/index",
                "/app/lct/pages/finance-tools/my-chosen/app/index",
                "/h5/v6/pages/entry/my-chosen/main/index",
                "/h5/v6/pages/finance-tools/my-chosen/app/index",
                "/h5/v6/pages/hold/list/total/index",
                "/mb/v5/fund/industry/optimistic_industry_normal",
                "/mb/v5/fund/industry/optimistic_industry_list"
            ],
            "tripleScreenModelList": [
                $tripleModelsJson
            ],
            "flipScreenModelList": [
                $flipModelsJson
            ]
        }
        """.trimIndent()
    }

    /**
     * 主屏路径白名单
     * 读取失败时为空列表
     */
    private fun getMainScreenWhiteList() = mainScreenWhiteList.value

    @JvmStatic
    fun isInMainScreenWhiteList(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val trimmedUrl = url.trim()
        Logger3.info("isInMainScreenWhiteList: $url")
        return getMainScreenWhiteList().any { trimmedUrl == it || trimmedUrl.startsWith(it) || trimmedUrl.endsWith(it)  }
    }

    /**
     * Runs once through the lazy, so the whitelist is not re-read afterwards. Any exception,
     * including an unparsable config string, is logged and gives an empty list, and then every url
     * returns false.
     */
    private fun loadMainScreenWhiteList(): List<String> {
        return try {
            val jsonString = ServiceLocator.getService(IConfigService::class.java).getString(
                "FoldScreenConfig",
                getDefaultConfigJson()
            )
            val json = JsonObject(jsonString)
            val jsonArray = json.getJsonArray("mainScreenWhiteList")
            // A missing array gives an empty list. Blank elements are dropped and the rest are
            // trimmed but not upper-cased, so path matching stays case-sensitive.
            val list = jsonArray?.let {
                (0 until it.size()).mapNotNull { index -> 
                    it.optString(index, "") 
                }.filter { path -> path.isNotBlank() }.map { path -> path.trim() }
            } ?: emptyList()
            
            Logger3.info("loadMainScreenWhiteList: $list")
            list
        } catch (e: Exception) {
            Logger3.error("FoldScreenConfig load error: $e")
            emptyList()
        }
    }

    /**
     * Both lists load lazily and separately, and each fetches and parses the same config string
     * again on first use.
     */
    private val tripleScreenModelList = lazy { loadTripleScreenModelList() }

    private val flipScreenModelList = lazy { loadFlipScreenModelList() }

    /**
     * 三折机型列表
     */
    private fun getTripleScreenModelList() = tripleScreenModelList.value

    private fun isTripleFoldModel(model: String): Boolean {
        return getTripleScreenModelList().any { model.equals(it, ignoreCase = true) }
    }

    @JvmStatic
    fun isTripleFoldDevice(): Boolean {
        // The key is brand and model joined by "_". Entries may use that joined form or the bare
        // model name.
        return DeviceInfo.run {
            val model = model
            val manufacturer = brand
            val modelManufacturer = "${manufacturer}_${model}"
            Logger3.info("isTripleFoldDevice check: manufacturer=$manufacturer, model=$model, deviceKey=$modelManufacturer")
            // Both checks ignore case, so the upper-cased loaded entries still match mixed-case
            // values. For example, brand "b" with model "m" matches an entry "B_M" or "M".
            var result = isTripleFoldModel(model) || getTripleScreenModelList().any { modelManufacturer.equals(it, ignoreCase = true) }
            Logger3.info("isTripleFoldDevice result: $modelManufacturer,$result")
            return@run result
        }
    }

    private fun getFlipScreenModelList() = flipScreenModelList.value

    /**
     * Unlike the whitelist loader, an empty or failed result falls back to flipScreenDefaults. A
     * config that omits this array therefore still recognises the built-in flip models.
     */
    private fun loadFlipScreenModelList(): List<String> {
        return try {
            val jsonString = ServiceLocator.getService(IConfigService::class.java).getString(
                "FoldScreenConfig",
                getDefaultConfigJson()
            )
            val json = JsonObject(jsonString)
            val jsonArray = json.getJsonArray("flipScreenModelList")
            val list = jsonArray?.let {
                (0 until it.size()).mapNotNull { index ->
                    it.optString(index, "")
                }.filter { model -> model.isNotBlank() }.map { model -> model.trim().uppercase() }
            } ?: emptyList()
            
            Logger3.info("loadFlipScreenModelList: $list")
            if (list.isEmpty()) flipScreenDefaults else list
        } catch (e: Exception) {
            Logger3.error("FoldScreenConfig loadFlipScreenModelList error: $e")
            flipScreenDefaults
        }
    }

    /**
     * Mirrors loadFlipScreenModelList, but uses the triple-fold array key and tripleScreenDefaults
     * as the fallback.
     */
    private fun loadTripleScreenModelList(): List<String> {
        return try {
            val jsonString = ServiceLocator.getService(IConfigService::class.java).getString(
                "FoldScreenConfig",
                getDefaultConfigJson()
            )
            val json = JsonObject(jsonString)
            val jsonArray = json.getJsonArray("tripleScreenModelList")
            val list = jsonArray?.let {
                (0 until it.size()).mapNotNull { index ->
                    it.optString(index, "")
                }.filter { model -> model.isNotBlank() }.map { model -> model.trim().uppercase() }
            } ?: emptyList()
            
            Logger3.info("loadTripleScreenModelList: $list")
            if (list.isEmpty()) tripleScreenDefaults else list
        } catch (e: Exception) {
            Logger3.error("FoldScreenConfig loadTripleScreenModelList error: $e")
            tripleScreenDefaults
        }
    }

    /**
     * The model lists are checked first, so a listed triple-fold or flip model returns "3" or "4"
     * whatever its display; otherwise the real display metrics decide. Any exception, such as one
     * from the window service lookup, is caught and returns an empty string, the same value as an
     * unmatched screen.
     */
    @JvmStatic
    fun getLargeScreenType(context: Context): String {
        return try {
            // Build.MODEL is upper-cased here, although both model checks ignore case anyway;
            // manufacturer is only logged.
            var model = Build.MODEL.uppercase()
            var manufacturer = Build.MANUFACTURER.uppercase()
            
            Logger3.info("getLargeScreenType: checking device - manufacturer=$manufacturer, model=$model")
            
            if (isTripleFoldModel(model)) {
                Logger3.info("getLargeScreenType: detected triple fold device")
                return "3"
            }

            if (isFlipDevice(model)) {
                Logger3.info("getLargeScreenType: detected flip device")
                return "4"
            }

            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics)
            
            val widthPixels = displayMetrics.widthPixels
            val heightPixels = displayMetrics.heightPixels
            // Dividing the longer side by the shorter makes the ratio independent of orientation:
            // 1080x2400 and 2400x1080 both give about 2.22.
            val width = Math.max(widthPixels, heightPixels).toFloat()
            val height = Math.min(widthPixels, heightPixels).toFloat()
            val ratio = width / height
            
            // Converts each axis to inches with its own density. For example, 1080x2400 at 400 dpi
            // gives 2.7 and 6.0 inches, a diagonal of about 6.58.
            val widthInch = widthPixels / displayMetrics.xdpi
            val heightInch = heightPixels / displayMetrics.ydpi
            val diagonalInch = Math.sqrt((widthInch * widthInch + heightInch * heightInch).toDouble()).toFloat()
            
            Logger3.info("getLargeScreenType: screen params - ratio=$ratio, diagonalInch=$diagonalInch, width=$widthPixels, height=$heightPixels, xdpi=${displayMetrics.xdpi}, ydpi=${displayMetrics.ydpi}")
            
            // Branches are tried in order and their ranges overlap: a ratio of 1.3 to 1.35 with a
            // 7.5 to 9.0 inch diagonal takes the "2" branch before "1" is reached. The 2.22-ratio,
            // 6.58-inch example lands in the first branch and returns "5".
            return when {
                ratio in 1.78f..2.4f && diagonalInch < 7.2f -> {
                    Logger3.info("getLargeScreenType: detected normal phone")
                    "5"
                }

                ratio in 1.0f..1.35f && diagonalInch >= 7.2f && diagonalInch <= 9.0f -> {
                    Logger3.info("getLargeScreenType: detected dual fold device (expanded)")
                    "2"
                }

                // A screen with ratio 1.6 and a 10-inch diagonal returns "1". The same ratio at
                // 7.3 inches matches no branch and returns an empty string.
                ratio in 1.3f..1.78f && diagonalInch >= 7.5f -> {
                    Logger3.info("getLargeScreenType: detected Android pad")
                    "1"
                }

                else -> {
                    Logger3.info("getLargeScreenType: unknown large screen type")
                    ""
                }
            }
        } catch (e: Exception) {
            Logger3.error("getLargeScreenType: error - ${e.message}")
            ""
        }
    }
}
