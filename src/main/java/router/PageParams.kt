package router

/**
 * Handed to Router.navigate: configure runs on the built postcard before it is opened, so it can
 * add extras and change the request code or the navigation callback.
 */
interface PageParams {
    fun configure(postBean: NavigationParams)
}
