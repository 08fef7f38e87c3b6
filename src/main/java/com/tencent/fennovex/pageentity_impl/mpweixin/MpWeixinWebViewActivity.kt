/*
 * Registers a router route for a web view activity that reuses WebViewActivity but supplies a
 * WeixinWebFragment as its page fragment.
 */
package com.tencent.fennovex.pageentity_impl.mpweixin

import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.pageentity_impl.webview.WebViewActivity
import page.BasePageFragment as Fragment
import weixinweb.WeixinWebFragment

@Route(path = "/pageentity/activity/mp_weixin_webview")
class MpWeixinWebViewActivity : WebViewActivity() {

    // 重写此方法以创建自定义的 Fragment
    override fun customFragment(): Fragment {
        return WeixinWebFragment()
    }
}
