/*
 * Gives AegisConfig a function returning a fresh builder fed "https", "aegis.qq.com" and
 * name-value pairs from the config's app info, session id and network type.
 */
@file:JvmName("HttpClientKt")

package com.tencent.aegis.core.http

import com.tencent.aegis.core.AegisConfig
import qq.t_2

fun AegisConfig.newUrlBuilder(): t_2.a_2 {
    return t_2.a_2()
            .y("https")
            .o("aegis.qq.com")
            .c("id", this.appInfo.id)
            .c("uin", this.appInfo.uin)
            .c("aid", this.appInfo.aid)
            .c("sessionId", this.sessionId)
            .c("version", this.appInfo.version)
            .c("netType", this.appInfo.deviceInfo.netType.toString())
}
