package com.tencent.fennovex.pageentity_impl.webview

import android.os.Bundle
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.widget.base.page.BaseActivity
import app.navigation2.Player
import org.json.JSONObject
import page.BasePageFragment
import resources.LayoutIds

abstract class WebViewActivity : BaseActivity() {
    abstract fun customFragment(): BasePageFragment

    /**
     * Lazy so that customFragment() runs only once, on first access, after subclass properties are
     * initialised. Every member below shares this one instance.
     */
    private val fragmentLazy = lazy { customFragment() }

    protected val fragment: BasePageFragment
        get() = fragmentLazy.value

    /**
     * Reads come from the fragment. Writes go to both, so the activity and the fragment hold the
     * same player.
     */
    override var floatViewProvider: Player
        get() = fragment.floatViewProvider
        set(value) {
            super.floatViewProvider = value
            fragment.floatViewProvider = value
        }

    override val jsValueObject: JSONObject
        get() = fragment.jsValueObject

    override fun invokeCall(
        action: InvokeAction,
        methodName: String,
        jsonObject: JSONObject?,
        callback: ((Any?) -> Unit)?,
    ) {
        fragment.invokeCall(action, methodName, jsonObject)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityWebView)
        // Arguments are set before addFragment attaches the fragment. They are null when the
        // intent has no extras.
        fragment.arguments = intent.extras
        addFragment(fragment)
        configureKeyboardAnimation(adjustPan = false)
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
