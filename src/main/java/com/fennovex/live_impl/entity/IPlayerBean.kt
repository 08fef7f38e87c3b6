/*
 * Defines the shared contract that players implement: an id, a view, a type telling Exo from live
 * players, sizes and an active flag, plus release, context update and surface setting.
 */
package com.fennovex.live_impl.entity

import android.content.Context
import android.view.View

import com.fennovex.live_impl.entity.handler.IPlayerContext

interface IPlayerBean {
    enum class ObjectFitType(private val value: String) {
        contain("contain"), fill("fill"), fillCrop("fillCrop"), cover("cover")
    }
    enum class PLAYER_TYPE {
        EXOPLAYER,
        LIVEPLAYER
    }
    // 播放器变化的来源
    enum class ChangeFrom{
        EMBED,
        DirectUI,
    }

    /**
     * 获取 IPlayerContext。
     */
    val playerContext: IPlayerContext

    fun setChangeFrom(changeFrom: ChangeFrom)

    /**
     * 获取 ID uniqueId reUseKey 是exoPlayer中的叫法
     */
    val id: String
    fun getView(): View?
    /**
     * 获取 Type。
     */
    val type: PLAYER_TYPE
    val sizes: Array<Int>
    val isActive: Boolean

    fun release()
    fun updateContext(newContext: Context)
    /**
     * The surface is untyped (Any?), so a caller can pass any object or null.
     */
    fun setSurface(value: Any?, from: ChangeFrom)
}
