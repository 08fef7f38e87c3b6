package scripts

/** Injected after BaseScript: tells the page once that the container is ready ("lctready" event). */
object CommonScript {
    @JvmStatic
    fun getScript(): String =
        "(function(){if(window.__lctReady)return;window.__lctReady=true;" +
            "document.dispatchEvent(new Event('lctready'));})();"
}
