package scripts

/** Injected first into every app web page: marks the page as running inside the app's container. */
object BaseScript {
    @JvmStatic
    fun getScript(): String = "(function(){if(window.__lctContainer)return;window.__lctContainer='webview';})();"
}
