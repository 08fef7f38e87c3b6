package com.cybelio.kmm.business.service.splash.model

import kotlinx.serialization.Serializable

/**
 * Splash元素
 * */
@Serializable
data class SplashItem(
    val contentImagePath: String = "",//图片路径
    val contentImageType: String = "",//图片类型
    val backgroundImagePath: String = "",//背景图路径
)
