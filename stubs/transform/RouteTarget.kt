// Stand-in for the Kuikly UI engine's image address (the maker's SDK, imported as
// transform.RouteTarget): a file among a page's assets, which the app's asset resolver
// (app.jalderel.adapter.AssetSourceResolver) reads from "assets://<page>/<path>".
package transform

class RouteTarget private constructor(val path: String) {
    /** The address of this asset for the page [pageName]. */
    fun urlFor(pageName: String): String? = "assets://$pageName/$path"

    companion object {
        fun get(path: String): RouteTarget = RouteTarget(path)
    }
}
