package com.tencent.fennovex.custom_camera

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 相机背景资源参数
 *
 * @property loopMode 动画播放方式，0 表示播放一次，1 表示循环播放
 * @property info 为 imageUrl / lottieUrl
 * */
@Serializable
@Keep
data class CameraBackground(
    val type: Int,
    val info: String,
    val loopMode: Int
) {
    /**
     * type holds TYPE_IMAGE or TYPE_LOTTIE, which decides whether info is an image or a lottie
     * URL.
     */
    companion object {
        // 类型：图片
        const val TYPE_IMAGE = 0

        // 类型：lottie
        const val TYPE_LOTTIE = 1

        //  播放方式：播放一次
        const val LOOP_MODE_PLAY_ONCE = 0

        // 播放方式：循环播放
        const val LOOP_MODE_LOOP = 1
    }
}
