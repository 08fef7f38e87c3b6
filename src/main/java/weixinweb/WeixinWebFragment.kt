package weixinweb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callback.ResultCallback
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.pageentity_impl.mpweixin.MpWeixinWebView
import org.json.JSONObject
import page.BasePageFragment

/**
 * The messenger-article page of MpWeixinWebViewActivity: shows the "url" argument in an
 * MpWeixinWebView, whose client keeps every link out of the view (weixin:// links go to the
 * messenger, allowed hosts open in a new container, others are blocked).
 */
class WeixinWebFragment : BasePageFragment() {
    private var webView: MpWeixinWebView? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = MpWeixinWebView(inflater.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView = view
        arguments?.getString("url")?.let { view.loadUrl(it) }
        return view
    }

    override fun invokeCall(action: InvokeAction?, method: String?, args: JSONObject?, callback: ResultCallback<*, *>?) {
        if (action == InvokeAction.Refresh) webView?.reload()
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
