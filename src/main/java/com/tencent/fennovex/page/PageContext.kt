package com.tencent.fennovex.page

import android.os.Bundle
import kotlinx.coroutines.flow.MutableStateFlow
import page.state.NaviBarEventListener
import page.state.PageStateHolder
import com.tencent.fennovex.sdk_impl.bridge.ShareBridge

class PageContext constructor(
    var url: String = "",
    val bundle: Bundle? = null,
    var callback:  NaviBarEventListener? = null
){
    /**
     * The holder is built on first access, so contexts that never read widget state never allocate
     * it.
     */
    val widgetState: PageStateHolder by lazy {
        PageStateHolder()
    }


    var bridge: ShareBridge? = null

    /** What the bridge sets on the page: scroll bounce and whether the page configured its share menu. */
    val viewModel = ViewModel()

    class ViewModel {
        val pageState = PageFlags()
        val shareState = ShareFlags()
    }

    class PageFlags {
        val bounceEnabled = MutableStateFlow(true)
    }

    class ShareFlags {
        val menuConfigured = MutableStateFlow(false)
    }

    /** The page's own state: holder.toolbarFlag is the toolbar's flag ("hidden" …) that full screen saves and restores. */
    val pageState = PageState()

    class PageState {
        val holder = Holder()

        class Holder {
            val toolbarFlag = Flag()
        }

        class Flag {
            var value: String? = null
        }
    }

}
