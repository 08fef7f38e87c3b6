package com.tencent.aegis.core

/**
 * Caller identity; uin, version, debug flag and network type stay mutable.
 */
data class AegisUserConfig(
    val appid: String,
    val aid: String,
    var uin: String="",
    var version: String = "",
    var isDebug: Boolean=false,
    var netType: NetType = NetType.other
)
