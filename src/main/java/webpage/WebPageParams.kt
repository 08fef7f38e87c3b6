/*
 * Page source carrying a web page's URL, an optional activity, full-screen and transparency flags,
 * and an optional PageParams callback. The public properties have private setters, so only this
 * class can change them, and the url stays private.
 */
package webpage

import androidx.fragment.app.FragmentActivity
import page.PageSource
import router.PageParams

class WebPageParams(
    private var url: String,
    activity: FragmentActivity?,
    fullScreen: Boolean,
    transparent: Boolean,
    callback: PageParams? = null,
) : PageSource {
    var activity: FragmentActivity? = activity
        private set
    var fullScreen: Boolean = fullScreen
        private set
    var transparent: Boolean = transparent
        private set
    var callback: PageParams? = callback
        private set
}
