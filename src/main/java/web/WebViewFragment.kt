/*
 * Creates a PureWebView as the fragment's whole view and loads the "url" argument into it if one
 * is given. The web view is destroyed when the fragment's view goes, and webView reads null
 * outside that span.
 */
package web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tencent.fennovex.pureweb.PureWebView

/** Shows the page named by the "url" argument in a plain system web view. */
class WebViewFragment : Fragment() {
    var webView: PureWebView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = PureWebView(requireContext())
        webView = view
        arguments?.getString("url")?.let { view.loadUrl(it) }
        return view
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
