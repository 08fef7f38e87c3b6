package com.tencent.aegis.core

/**
 * Immutable bundle of session id, user identity, and the log, event and upload configs.
 */
data class AegisConfig(
    val sessionId:String,

    val userConfig: AegisUserConfig,

    val logConfig: LogConfig,

    val customEventConfig: CustomEventConfig,

    val uploadConfig: UploadConfig
) {
    val platform = "1"
}
