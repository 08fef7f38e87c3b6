/*
 * Serves as the entry point for pinning widgets: requestWidget asks each registered compat in
 * insertion order, stops at the first non-null provider class and passes it to
 * WidgetPinner.pinWidget. getCompat builds an IWidgetCompat lazily, under a lock, from a class
 * name held in a string resource, and returns null when that name is WidgetDefault or loading
 * fails.
 */
package com.tencent.fennovex.app_widget.componets.compat

import android.os.Bundle
import androidx.annotation.Keep
import app.common2.AppContext
import com.tencent.fennovex.app_widget.WidgetStyleIds
import logging.Logger3
import widget.IWidgetCompat
import widget.WidgetPinner

/**
 * Widget添加方式
 * 1. 通用添加方式
 * 2. 小米
 * 3. 荣耀
 * 4. 其他特殊方式（由资源中配置的适配类决定）
 */
@Keep
object WidgetCompat : IWidgetCompat {

    const val FLAVOR_COMMON = "common"
    const val FLAVOR_HONOR = "honor"
    const val FLAVOR_MI = "mi"

    /**
     * Holds only WidgetDefault; the linked set fixes the order in which requestWidget tries its
     * entries.
     */
    private val compats = linkedSetOf<WidgetDefault?>(WidgetDefault)

    private var instance: IWidgetCompat? = null

    fun getCompat(): IWidgetCompat? {
        if (instance == null) {
            synchronized(WidgetCompat::class.java) {
                // When the lookup fails or names WidgetDefault, instance stays null, so every
                // later call repeats the reflective lookup.
                if (instance == null) {

                    try {
                        val compactStr = AppContext.getApplication().resources.getString(WidgetStyleIds.compatClassName)
                        if (compactStr != WidgetDefault::class.java.name) {
                            val clazz = Class.forName(compactStr)
                            // The class needs a no-arg constructor; a failed cast to IWidgetCompat
                            // is also caught below.
                            val o = clazz.getDeclaredConstructor().newInstance()
                            instance = o as IWidgetCompat
                        }
                    } catch (e: Exception) {
                        Logger3.error("getWidgetCompat error: $e")
                    }

                }
            }
        }
        return instance
    }

    const val KEY_EXTRA = "widgetExtraData"

    /**
     * 依次尝试各添加方式，首个成功的结果交由 WidgetPinner 处理
     */
    override suspend fun requestWidget(
        widgetType: WidgetType,
        callback: ((Int, String) -> Unit)?,
        extra: Bundle?
    ): Class<*>? {
        var target:Class<*>? = null
        for (compat in compats) {
            target = compat?.requestWidget(widgetType, callback, extra)
            if (target != null) {
                break
            }
        }

        if (target != null) {
            // Pins only when some compat returned a class; otherwise null goes back and nothing is
            // pinned.
            WidgetPinner.pinWidget(target!!, callback)
        }

        return target
    }
}
