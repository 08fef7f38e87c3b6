package com.tencent.shiplycs.nativeaegis

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

// Shared two-thread pool for background work, created on first use.
private val subThreadPoolExecutor: ExecutorService by lazy { Executors.newFixedThreadPool(2) }

/**
 * Always the same pool, so tasks beyond two wait until a thread frees.
 */
fun getSubThreadPool(): ExecutorService = subThreadPoolExecutor

fun createPlatform(): Platform = AndroidPlatform()
