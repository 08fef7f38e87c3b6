/*
 * Hosts the password precheck screen. It takes a ResultReceiver and two string parameters from
 * saved state or the launching intent, then passes them to a PwdPrecheckFragment through its
 * arguments. It keeps them across recreation. Leaving by the toolbar's back icon or the system
 * back button sends result code 1000 with an empty Bundle to the receiver before the activity
 * closes.
 */
package com.tencent.fennovex.safecenter.ui

import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.BaseActivity
import com.tencent.fennovex.widget.base.page.widget.ExtToolbar
import page.state.WebPageState
import res.IdRes
import res.LayoutIds

@Route(path = "/safecenter/activity/password_precheck")
class PwdPrecheckActivity : BaseActivity() {

    /**
     * Null when neither the intent nor the saved state carried one; the exit paths then send
     * nothing.
     */
    private var callbackReceiver: ResultReceiver? = null
    private var paramMap0: String? = null
    private var paramMap1: String? = null
    private fun onNavigationClick(view: View) {
        callbackReceiver?.send(1000, Bundle())
        finish()
    }

    /**
     * The fragment arguments use the same keys as the intent and the saved state. replace discards
     * any fragment already in the container, including one restored after recreation.
     */
    private fun showPrecheckFragment(extinfo: String) {
        val trans = supportFragmentManager.beginTransaction()
        val fragment = PwdPrecheckFragment()
        val bundle = Bundle().apply {
            putParcelable("callback", callbackReceiver)
            putString("param_map0", paramMap0)
            putString("param_map1", paramMap1)
        }
        fragment.arguments = bundle
        trans.replace(IdRes.fragmentContainer, fragment)
        trans.setCustomAnimations(0, 0, 0, 0)
        trans.commit()
    }

    override fun onBackPressed() {
        callbackReceiver?.send(1000, Bundle())
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.pwdPrecheckActivity)
        // On recreation the saved state takes precedence over the intent; onRestoreInstanceState
        // later reads the same keys again.
        if (savedInstanceState != null) {
            callbackReceiver = savedInstanceState.getParcelable("callback")
            paramMap0 = savedInstanceState.getString("param_map0")
            paramMap1 = savedInstanceState.getString("param_map1")
        } else if (intent != null && intent.extras != null) {
            intent.extras?.let {
                callbackReceiver = it.getParcelable("callback")
                paramMap0 = it.getString("param_map0")
                paramMap1 = it.getString("param_map1")
            }
        }

        // 设置toolbar
        val toolbar = findViewById<ExtToolbar>(IdRes.toolbar)
        toolbar.bindState(this, WebPageState().also { ws ->
            ws.isFloating.value = shouldApplyEdgeToEdge()
            ws.isFullScreen.value = false
        })
        toolbar.setLeftIconClickListener(this::onNavigationClick)
        // 显示主界面
        showPrecheckFragment("")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        callbackReceiver = savedInstanceState.getParcelable("callback")
        paramMap0 = savedInstanceState.getString("param_map0")
        paramMap1 = savedInstanceState.getString("param_map1")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both parameters are saved only together with a non-null receiver, so state saved without
        // a receiver restores both parameters as null.
        callbackReceiver?.let {
            outState.putParcelable("callback", it)
            outState.putString("param_map0", paramMap0)
            outState.putString("param_map1", paramMap1)
        }
        super.onSaveInstanceState(outState)
    }
}
