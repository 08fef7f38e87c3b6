/*
 * Wraps a Kotlin lambda as a Runnable so it can be posted to Handlers and executors.
 */
package com.tencent.tddiag.core

internal class ActionRunnable(private val action: () -> Unit) : Runnable {
  override fun run() {
    action()
  }
}
