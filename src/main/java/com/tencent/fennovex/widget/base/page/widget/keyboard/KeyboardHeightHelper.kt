/*
 * Creates a keyboard height provider for the activity as soon as the helper is constructed and
 * starts it at once. Each distinct height report is then forwarded to the page host as a
 * JavaScript "keyboardheightchange" event, carrying the height in page units, a fixed 300
 * duration, the open flag and the orientation.
 */
package com.tencent.fennovex.widget.base.page.widget.keyboard

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.common2.AppContext
import app.system.DensityUtils
import com.tencent.fennovex.page.InvokeAction
import listeners.PageSwitchListener
import logging.Logger2
import logging.LoggerFactory
import org.json.JSONObject
import page.PageHost

class KeyboardHeightHelper(activity: FragmentActivity, parentView: View, fullScreen: Boolean, pageContainer: PageHost) {

    private val logger: Logger2 by lazy { LoggerFactory.getLogger("keyboard.helper") }
    
    init {
        KeyboardHeightProviderFactory.create(activity, parentView, object : PageSwitchListener {
            private var lastHeight = 0
            private var lastKeyboardOpen = false
            private var lastLandscape = false
            
            // A report whose three values all match the previous one is dropped. The remembered
            // values are updated before dispatch, so a report whose dispatch throws is not resent
            // when the same values arrive again.
            override fun onTabSwitched(heightPx: Int, keyboardOpen: Boolean, isLandscape: Boolean) {
                if (lastHeight == heightPx && lastKeyboardOpen == keyboardOpen && lastLandscape == isLandscape) {
                    return
                }
                lastHeight = heightPx
                lastKeyboardOpen = keyboardOpen
                lastLandscape = isLandscape
                
                logger.i("keyboardHeight:$heightPx, keyboardOpen:$keyboardOpen, isLandscape:$isLandscape")
                val pageState = pageContainer.jsValueObject
                // Pixels are divided by the page's devicePixelRatio, falling back to the display
                // density. For example, 840 px at a ratio of 2.625 yields 320.0.
                val dpi =
                    pageState.optDouble("devicePixelRatio", DensityUtils.density(AppContext.appCxt()))
                val heightDp = heightPx / dpi
                val map = mapOf(
                    "type" to "keyboardheightchange",
                    "detail" to mapOf(
                        "height" to heightDp,
                        "duration" to 300,
                        "keyboardOpen" to keyboardOpen,
                        "isLandscape" to isLandscape
                    )
                )
                val eventJsonObject = JSONObject(map)
                // Failures while invoking the page are swallowed without logging.
                try {
                    pageContainer.invokeCall(
                        InvokeAction.JS,
                        "keyboardheightchange",
                        eventJsonObject,
                        null
                    )
                } catch (e: Exception) {
                    return
                }
            }
        }, fullScreen).startListening()
    }
}
