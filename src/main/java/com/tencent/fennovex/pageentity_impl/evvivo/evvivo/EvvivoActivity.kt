package com.tencent.fennovex.pageentity_impl.evvivo.evvivo

import android.os.Bundle
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.page.PageContext
import com.tencent.fennovex.widget.base.page.BaseActivity
import callback.ResultCallback
import evvivo.page.EvvivoFragment
import org.json.JSONObject
import page.BasePageFragment

abstract class EvvivoActivity : BaseActivity() {

    /**
     * Built on first access, which happens in onCreate after super.onCreate, so customFragment can
     * read the intent.
     */
    private val fragment: BasePageFragment by lazy {
        customFragment()
    }

    abstract fun customFragment(): BasePageFragment

    override fun configPageContextHook(pageContext: PageContext) {
        super.configPageContextHook(pageContext)
        pageContext.widgetState.webPageState.also { states ->
            states.isReady.value = false
        }
    }

    override fun invokeCall(
        action: InvokeAction?,
        methodName: String?,
        jsonObject: JSONObject?,
        callback: ResultCallback<*, *>?
    ) {
        // Only a EvvivoFragment receives the call, and the callback is not passed on.
        if (fragment is EvvivoFragment) {
            (fragment as EvvivoFragment).invokeWithoutCallback(action, methodName, jsonObject)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are set before setContentView attaches the fragment, unless the subclass already
        // gave it arguments (VoltronActivity adds fullScreen to a copy of the extras).
        if (fragment.arguments == null) fragment.arguments = intent.extras
        setContentView(fragment)
    }
}
