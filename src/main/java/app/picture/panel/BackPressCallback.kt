/*
 * Starts enabled with an empty handler, so back presses stop here.
 */
package app.picture.panel

import androidx.activity.OnBackPressedCallback

class BackPressCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // 阻止默认返回行为
    }
}
