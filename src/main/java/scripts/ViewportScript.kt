package scripts

/** Injected last: gives a page without a viewport meta tag the device width, so it is not zoomed out. */
object ViewportScript {
    @JvmStatic
    fun getScript(): String =
        "(function(){if(!document.head||document.querySelector('meta[name=viewport]'))return;" +
            "var m=document.createElement('meta');m.name='viewport';" +
            "m.content='width=device-width,initial-scale=1';document.head.appendChild(m);})();"
}
