/*
 * Holds the app-wide font scale as a process singleton, persists it in private SharedPreferences
 * and broadcasts changes over the default EventBus. init must run before setFontScale, because it
 * assigns the lateinit preferences that saving writes to; before init the current scale reads as
 * 1.0. The allowed range is read from config lazily, on the first clamp or range query, and then
 * cached for the process. setFontScale clamps the request and drops it when it is within 0.001 of
 * the current value; otherwise it stores the value, persists it and posts a FontScaleChangedEvent.
 */
package com.tencent.fennovex.individual_service.fontScale

import app.common2.AppContext
import event2.FontScaleChangedEvent
import logging.Logger3
import org.greenrobot.eventbus.EventBus

/**
 * 字体大小管理器
 * 管理应用的字体大小配置，包括缩放比例、范围限制等功能
 */
class FontScaleManager private constructor() {
    
    companion object {
        @Volatile
        private var instance: FontScaleManager? = null
        
        @JvmStatic
        fun getInstance(): FontScaleManager {
            // Double-checked locking reads the volatile field once without the lock and checks it
            // again inside the lock, so two racing first callers still end up sharing one
            // instance.
            val value = instance
            if (value != null) {
                return value
            }
            return synchronized(this) {
                val value2 = instance
                if (value2 != null) {
                    value2
                } else {
                    val value3 = FontScaleManager()
                    instance = value3
                    value3
                }
            }
        }
    }
    
    private var currentFontScale: Float = 1.0f
    private lateinit var sharedPreferences: android.content.SharedPreferences
    
    private var minFontScale: Float = 0.875f
    private var maxFontScale: Float = 1.25f
    /**
     * This flag is set even when loadFontScaleRange falls back to the defaults, so a bad or
     * missing config entry is read once and not retried.
     */
    private var rangeLoaded: Boolean = false
    
    /**
     * 确保字体范围已加载
     */
    private fun ensureRangeLoaded() {
        if (!rangeLoaded) {
            loadFontScaleRange()
            rangeLoaded = true
        }
    }
    
    /**
     * 初始化字体大小管理器
     * 需要在使用前调用一次
     */
    fun init() {
        sharedPreferences = AppContext.getApplication()
            .getSharedPreferences("lct_font_prefs", android.content.Context.MODE_PRIVATE)
        // The stored value is taken as it is, without clamping to the configured range. When
        // nothing has been saved yet, it is 1.0.
        currentFontScale = sharedPreferences.getFloat("font_scale", 1.0f)
        
        Logger3.info("FontScaleManager: init - currentFontScale=$currentFontScale")
    }
    
    /**
     * 从配置中加载字体范围
     * 配置示例: "[0.875,1.25]" -> minFontScale=0.875, maxFontScale=1.25
     */
    private fun loadFontScaleRange() {
        try {
            val configService = router2.ServiceLocator.getService(
                com.tencent.fennovex.config_impl.IConfigService::class.java
            ) as com.tencent.fennovex.config_impl.IConfigService
            
            val rangeStr = configService.getString("FontScaleRange", "[0.875,1.25]")
            // 解析格式: "[0.875,1.25]"
            val cleanStr = rangeStr.trim()
                .removePrefix("[")
                .removeSuffix("]")
            
            val parts = cleanStr.split(",")
            if (parts.size == 2) {
                val min = parts[0].trim().toFloat()
                val max = parts[1].trim().toFloat()
                // Only a positive min with a strictly larger max is accepted. For example,
                // "[1.2,1.0]" or a single value falls through to the defaults below, and
                // non-numeric text throws NumberFormatException into the catch.
                if (min > 0 && max > min) {
                    minFontScale = min
                    maxFontScale = max
                    Logger3.info("FontScaleManager: 字体范围配置: [$min, $max]")
                    return
                }
            }
        } catch (e: Exception) {
            Logger3.error("FontScaleManager: 解析字体范围失败: ${e.message}")
        }
        
        // 默认值
        minFontScale = 0.875f
        maxFontScale = 1.25f
        Logger3.error("FontScaleManager: 使用默认字体范围: [$minFontScale, $maxFontScale]")
    }
    
    /**
     * 限制字体大小在有效范围内
     */
    private fun clampFontScale(scale: Float): Float {
        ensureRangeLoaded()
        // With the default range, 1.5 becomes 1.25 and 0.5 becomes 0.875.
        return scale.coerceIn(minFontScale, maxFontScale)
    }
    
    /**
     * 保存字体大小到本地存储
     */
    private fun saveFontScale(fontScale: Float) {
        val editor = sharedPreferences.edit()
        editor.putFloat("font_scale", fontScale)
        editor.apply()
    }
    
    /**
     * 获取当前字体大小
     * @return 当前字体大小配置
     */
    fun getCurrentFontScale(): Float {
        return currentFontScale
    }
    
    /**
     * 是否启用全局字体
     * @return 是否启用全局字体
     */
    fun isGlobalEnabled(): Boolean {
        return false;
    }
    
    /**
     * 获取字体范围配置
     * @return Pair(minFontScale, maxFontScale)
     */
    fun getFontScaleRange(): Pair<Float, Float> {
        ensureRangeLoaded()
        return Pair(minFontScale, maxFontScale)
    }
    
    /**
     * 设置字体大小比例
     * @param scaleFactor 字体缩放比例，例如 0.875 表示缩小到 87.5%，1.25 表示放大到 125%
     */
    fun setFontScale(scaleFactor: Float) {
        // 限制在有效范围内
        val clampedScale = clampFontScale(scaleFactor)
        
        // The 0.001 tolerance absorbs float rounding, so only a real clamp is logged; for example,
        // a request of 1.5 logs that it was limited to 1.25.
        if (kotlin.math.abs(scaleFactor - clampedScale) > 0.001f) {
            Logger3.error("FontScaleManager: 字体大小 $scaleFactor 超出范围 [$minFontScale, $maxFontScale]，已限制为 $clampedScale")
        }
        
        // 如果字体大小未变化，直接返回，避免重复发送事件
        if (kotlin.math.abs(currentFontScale - clampedScale) < 0.001f) {
            Logger3.debug("FontScaleManager: 字体大小未改变，跳过更新")
            return
        }
        
        // 保存最新的字体大小
        currentFontScale = clampedScale

        // apply writes asynchronously, but the in-memory value set just above is what
        // getCurrentFontScale returns straight away.
        saveFontScale(clampedScale)
        
        // 发送事件通知字体变化
        val changeEvent = FontScaleChangedEvent(clampedScale)
        EventBus.getDefault().post(changeEvent)
        Logger3.info("FontScaleManager: 字体大小已设置为 $clampedScale，已通过 EventBus 发送事件")
    }
}
