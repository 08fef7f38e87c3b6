/*
 * Shows a web page in its own activity. load puts the URL into an Intent under the "url" extra and
 * starts the activity. onCreate inflates the container, binds a prepared WebPageState to the
 * toolbar and adds a WebViewFragment that takes the activity's whole extras bundle as its
 * arguments. onUiModeChanged later restyles the toolbar and status bar to match the current dark
 * or light theme.
 */
package com.tencent.fennovex.pureweb

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import androidx.core.view.WindowCompat
import com.tencent.fennovex.widget.base.page.widget.ExtToolbar
import com.tencent.fennovex.widgetframework_impl.base.UnBusinessEnhanceActivity
import logging.Logger3
import page.state.WebPageState
import app.theme2.ThemeManager
import web.WebViewFragment

class PureWebViewActivity : UnBusinessEnhanceActivity() {

    companion object {
        @JvmStatic
        fun load(context: Context, url: String) {
            val intent = Intent(context, PureWebViewActivity::class.java)
            intent.putExtra("url", url)
            // Starting an activity from a context that is not an Activity, such as the
            // application, needs FLAG_ACTIVITY_NEW_TASK, so the flag is set only then and an
            // Activity caller keeps its own task.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_container)
        val toolbar = findViewById<ExtToolbar>(R.id.toolbar)

        // The state is filled before bindState so the toolbar sees these values from the start;
        // referrer is set whenever any extra exists, which is always true when launched through
        // load.
        val state = WebPageState().apply {
            if (intent.extras != null) {
                referrer.value = "示例应用"
            }
            isFloating.value = shouldApplyEdgeToEdge()
            canGoForward.value = false
        }

        toolbar.bindState(this, state)

        supportFragmentManager.beginTransaction().apply {
            val fragment = WebViewFragment().apply {
                // Passing the same bundle means the "url" extra set by load reaches the fragment
                // as an argument.
                arguments = intent.extras
            }
            add(R.id.fragment_container, fragment)
            commit()
            // Runs the add at once, so the fragment is attached before onCreate returns rather
            // than on a later main-loop pass.
            supportFragmentManager.executePendingTransactions()
        }

    }

    override fun onUiModeChanged(newConfig: Configuration) {
        try {
            findViewById<ExtToolbar>(R.id.toolbar)?.apply {
                this.refreshStyle()
            }
            val dark = ThemeManager.getInstance().isDarkMode2()
            // Black bar in dark mode with light icons, white bar otherwise with dark icons, so the
            // icons stay visible; any failure here is caught and logged.
            window.statusBarColor = if (dark) Color.BLACK else Color.WHITE
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars =
                !dark
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger3.error("PureWebViewActivity onThemeModeChanged: $e")
        }
    }
}
