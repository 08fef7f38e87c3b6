package com.tencent.fennovex.media.audio_player.api

import audio.AudioItem
import audio.AudioPanelConfig
import com.tencent.baseservice_impl.IComponentProvider

/**
 * 音频面板管理器接口
 */
interface IAudioPanelManager : IComponentProvider {

    /**
     * 初始化配置
     *
     * @param config 初始化配置
     */
    fun init(config: AudioPanelConfig)

    /** 显示面板 */
    fun show()

    /** 隐藏面板 */
    fun hide()

    /** 销毁面板 */
    fun destroy()

    /** 是否正在显示 */
    val isShowing: Boolean

    /** 更新配置 */
    fun updateConfig(config: AudioPanelConfig)

    /**
     * 下发当前播放条目的变化。
     *
     * @param item 当前播放条目
     */
    fun notifyAudioItemUpdate(item: AudioItem)
}
