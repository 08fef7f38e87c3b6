/*
 * Wraps an optional thread pool executor, kept private to this data class.
 */
package com.tencent.aegis.core

import java.util.concurrent.ThreadPoolExecutor

data class UploadConfig(private val threadPoolExecutor: ThreadPoolExecutor?)
