/*
 * Extensions letting a ViewIdProvider look up its WXModule, or pass its view id, a delay and a
 * callback to requestForPager.
 */
package app.pager2

import app.fensavio.ViewIdProvider
import app.pager.requestForPager

internal fun ViewIdProvider.getModule(): WXModule {
  return WXModuleLocator.findModule(this)
}

internal fun ViewIdProvider.callModule(
  delayMs: Int,
  callback: () -> Unit,
): String {
  return requestForPager(getViewId(), delayMs, callback)
}
