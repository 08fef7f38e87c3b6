package app.pager2

import app.fensavio.ViewIdProvider
import fensavio.ViewerAttacher

internal object WXModuleLocator : ViewerAttacher() {

  fun findModule(scope: ViewIdProvider): WXModule {
    val renderHost = scope.getRenderHost()
    return renderHost.find("WXModule") as WXModule
  }
}
