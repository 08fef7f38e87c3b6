/*
 * Exposes LctWebViewActivity under another router path. onCreate only calls super, so all
 * behaviour comes from the parent.
 */
package com.tencent.fennovex.folder

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.pageentity_impl.webview.lct.LctWebViewActivity

@Route(path = "/pageentity/activity/lct_webbrowse")
class LctWebBrowseActivity : LctWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
