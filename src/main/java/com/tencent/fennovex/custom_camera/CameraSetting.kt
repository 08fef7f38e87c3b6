/*
 * Holds a camera screen's settings, decoded with kotlinx.serialization; any key missing from the
 * input takes the default shown here.
 */
package com.tencent.fennovex.custom_camera

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName annotations bind the input keys "cameraButtonBoderColor" and "enableChooseAlumb"
 * to these properties, so incoming data must use those exact spellings.
 */
@Serializable
@Keep
data class CameraSetting(
    val identifier: String = "",
    val background: CameraBackground? = null,
    val title: String = "",
    val cameraButtonIcon: String? = null, //相机按钮图标
    val tips: String? = null, //拍摄提示文字
    val chooseAlbumMaxCount: Int? = null, //从相册选择图片的最大张数
    @SerialName("cameraButtonBoderColor")
    val cameraButtonBorderColor: List<String> = listOf("#FFFFFF","#FFFFFF"), //相机拍摄按钮边框颜色（2个），默认白色
    @SerialName("enableChooseAlumb")
    val enableChooseAlbum: Boolean = true, //是否支持从相册选择图片
    val enableFlip: Boolean = true, //是否支持前后摄像头切换
    val enableFlash: Boolean = true, //是否支持闪光灯开启/关闭
)
