package com.tencent.aegis.core

import androidx.annotation.IntDef

/**
 * The upload strategies an AegisUploadStrategy may name.
 */
@IntDef(AegisUploadStrategy.NOT, AegisUploadStrategy.IMMEDIATELY, AegisUploadStrategy.DELAY)
@Retention(AnnotationRetention.SOURCE)
annotation class LogStrategyValue
