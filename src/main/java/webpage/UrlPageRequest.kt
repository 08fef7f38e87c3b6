package webpage

import androidx.fragment.app.FragmentActivity
import app.fragment.ActivityHolder
import router2.RouterCallback

//通过Url打开页面的请求参数
class UrlPageRequest(activity: FragmentActivity, private var url: String,
                     private var isTransparent: Boolean, private var isFullscreen: Boolean,
                     private var callback: RouterCallback?) :
    ActivityHolder(activity) {
    /**
     * These are read-only views of the constructor values. The backing fields are private, so
     * callers cannot reassign them.
     */
    val transparent: Boolean
        get() = isTransparent
    val callbackValue: RouterCallback?
        get() = callback
    val fullscreen: Boolean
        get() = isFullscreen
}
