/*
 * Registers an ARouter route for a WebViewActivity subclass that uses ExternalWebFragment as its
 * page.
 */
package com.tencent.fennovex.pageentity_impl.externalweb

import com.alibaba.android.arouter.facade.annotation.Route
import app.web.ExternalWebFragment
import page.BasePageFragment
import com.tencent.fennovex.pageentity_impl.webview.WebViewActivity

@Route(path = "/pageentity/activity/external_webview")
open class ExternalWebViewActivity: WebViewActivity() {
    /**
     * Each call creates a new ExternalWebFragment.
     */
    override fun customFragment(): BasePageFragment {
        return ExternalWebFragment()
    }
}
