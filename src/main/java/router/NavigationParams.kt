/*
 * Mutable holder handed to PageParams.configure; doNavigate reads back its three values.
 */
package router

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

class NavigationParams(
    @JvmField val postcard: Postcard,
    var flags: Int,
    var callback: NavigationCallback?
)
