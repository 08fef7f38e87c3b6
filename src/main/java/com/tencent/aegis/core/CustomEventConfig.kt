package com.tencent.aegis.core

/**
 * Upload strategy for custom events, with a cache count defaulting to five.
 */
data class CustomEventConfig(
    val uploadStrategy: AegisUploadStrategy,
    val cacheCount: Int = 5,
)
