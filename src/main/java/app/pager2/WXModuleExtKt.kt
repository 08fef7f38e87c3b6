package app.pager2

import app.fensavio.ViewIdProvider
import app.pager.PageTimeouts

internal fun ViewIdProvider.getModule(): WXModule {
  return WXModuleLocator.findModule(this)
}

internal fun ViewIdProvider.callModule(
  delayMs: Int,
  callback: () -> Unit,
): String {
  return PageTimeouts.requestForPager(
    viewId = getViewId(),
    delayMs = delayMs,
    callback = callback,
  )
}
