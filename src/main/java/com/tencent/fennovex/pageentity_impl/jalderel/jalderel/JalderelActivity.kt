/*
 * Abstract activity that shows one page fragment, which subclasses build through customFragment.
 * It also marks the web page state as not ready while the page context is configured.
 */
package com.tencent.fennovex.pageentity_impl.jalderel.jalderel

import android.os.Bundle
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.page.PageContext
import com.tencent.fennovex.widget.base.page.BaseActivity
import callback.ResultCallback
import org.json.JSONObject
import page.BasePageFragment

abstract class JalderelActivity : BaseActivity() {
    private val fragment by lazy { customFragment() }

    override fun configPageContextHook(pageContext: PageContext) {
        super.configPageContextHook(pageContext)
        pageContext.widgetState.webPageState.isReady.value = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This first access creates the lazy fragment, exactly once, and hands it the launch
        // extras as its arguments.
        fragment.arguments = intent.extras
        setContentView(fragment)
    }

    override fun invokeCall(
        action: InvokeAction?,
        methodName: String?,
        data: JSONObject?,
        callback: ResultCallback<*, *>?
    ) {

    }

    abstract fun customFragment(): BasePageFragment
}
