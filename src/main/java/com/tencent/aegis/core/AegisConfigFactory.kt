/*
 * Builds the default configs Aegis uses before init; every call returns new instances. Debug logs
 * use NOT and are never scheduled for upload, while info, error and fatal use DELAY. All four log
 * strategies set isWhiteOnly true and needStorage false. Custom events use DELAY without
 * white-only and cache five.
 */
package com.tencent.aegis.core

object AegisConfigFactory {
    fun defaultUploadConfig(): UploadConfig {
        // The upload config starts with its only argument null.
        return UploadConfig(null)
    }

    fun defaultLogConfig(): LogConfig {
        val debuglog = AegisUploadStrategy(
            AegisUploadStrategy.NOT,
            true,
            false
        )
        val infoLog = AegisUploadStrategy(
            AegisUploadStrategy.DELAY,
            true,
            false
        )
        val errorLog = AegisUploadStrategy(
            AegisUploadStrategy.DELAY,
            true,
            false
        )
        val fatalLog = AegisUploadStrategy(
            AegisUploadStrategy.DELAY,
            true,
            false
        )
        return LogConfig(
            debug = debuglog,
            info = infoLog,
            error = errorLog,
            fatal = fatalLog
        )
    }

    fun defaultCustomEventConfig(): CustomEventConfig {
        // Unlike the log strategies, events are not white-only.
        val uploadStrategy = AegisUploadStrategy(
            AegisUploadStrategy.DELAY,
            false,
            false
        )
        return CustomEventConfig(
            uploadStrategy = uploadStrategy,
            cacheCount = 5
        )
    }

}
