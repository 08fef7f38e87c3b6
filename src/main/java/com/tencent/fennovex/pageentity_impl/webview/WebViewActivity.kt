/*
 * Hosts one page fragment that subclasses supply through customFragment, and forwards float-view,
 * JS value, invoke and float/unfloat calls to it. The fragment is built lazily on first access and
 * cached, so customFragment runs at most once per activity instance.
 */
package com.tencent.fennovex.pageentity_impl.webview

import android.os.Bundle
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.widget.base.page.BaseActivity
import app.navigation2.Player
import callback.ResultCallback
import org.json.JSONObject
import page.BasePageFragment
import resources.LayoutIds

abstract class WebViewActivity : BaseActivity() {
    abstract fun customFragment(): BasePageFragment

    private val fragmentLazy = lazy { customFragment() }

    protected val fragment: BasePageFragment
        get() = fragmentLazy.value

    override fun getFloatViewProvider(): Player = fragment.floatViewProvider

    override fun setFloatViewProvider(value: Player) {
        // The base class records the provider first. The fragment then receives the same value,
        // and getFloatViewProvider reads it back from there.
        super.setFloatViewProvider(value)
        fragment.floatViewProvider = value
    }

    override fun getJsValueObject(): JSONObject = fragment.jsValueObject

    override fun invokeCall(
        action: InvokeAction?,
        methodName: String?,
        jsonObject: JSONObject?,
        callback: ResultCallback<*, *>?,
    ) {
        fragment.invokeCall(action, methodName, jsonObject, callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityWebView)
        // The extras are assigned before addFragment so they are already in place when the
        // fragment is attached.
        fragment.arguments = intent.extras
        addFragment(fragment)
        configureKeyboardAnimation(enabled = false)
    }

    override fun onFloat() {
        super.onFloat()
        fragment.onFloat()
    }

    override fun onUnFloat(destroy: Boolean) {
        super.onUnFloat(destroy)
        fragment.onUnFloat(destroy)
    }

}
