/*
 * Looks up the object registered as "WXModule" on the scope's renderer and casts it to WXModule.
 */
package app.pager2

import app.fensavio.ViewIdProvider
import pagerbase.ViewerAttacher

internal object WXModuleLocator : ViewerAttacher() {

  fun findModule(scope: ViewIdProvider): WXModule {
    val renderHost = scope.getRenderer()
    return renderHost.find("WXModule") as WXModule
  }
}
