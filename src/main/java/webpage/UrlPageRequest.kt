package webpage

import androidx.fragment.app.FragmentActivity
import app.fragment.ActivityHolder
import router2.RouterCallback

//通过Url打开页面的请求参数
class UrlPageRequest(activity: FragmentActivity, private var url: String,
                     val isTransparent: Boolean, val isFullscreen: Boolean,
                     val callback: RouterCallback?) :
    ActivityHolder(activity) {
    /**
     * Read-only views of the constructor values (Java reads isTransparent(), isFullscreen() and
     * getCallback()).
     */
    val transparent: Boolean
        get() = isTransparent
    val callbackValue: RouterCallback?
        get() = callback
    val fullscreen: Boolean
        get() = isFullscreen
}
