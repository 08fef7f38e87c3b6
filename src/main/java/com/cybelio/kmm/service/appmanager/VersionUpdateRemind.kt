package com.cybelio.kmm.service.appmanager

import kotlinx.serialization.Serializable

/**
 * 版本提醒 数据结构
 *
 */
@Serializable
data class VersionUpdateRemind(
    /**
     * 版本提醒的数据类型，默认 0
     */
    val updateRemindType: Int = 0,

    /**
     * 提醒的等级，默认 0
     */
    val updateRemindLevel: Int = 0,

    /**
     * 提醒的原始数据
     */
    val updateRemindData: String = "",

    /**
     * 提醒的标识
     */
    val updateRemindUniqKey: String = "",

)
