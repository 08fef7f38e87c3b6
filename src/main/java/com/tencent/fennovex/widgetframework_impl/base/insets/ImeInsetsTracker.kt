/*
 * Turns window insets into IME change events. dispatchInsets reads the IME bottom inset and treats
 * any positive value as visible, then calls the listener only when the height or the visibility
 * differs from the last call; reset returns the state to zero height and hidden.
 */
package com.tencent.fennovex.widgetframework_impl.base.insets

import android.view.View
import androidx.core.view.WindowInsetsCompat
import app.system.DensityUtils

class ImeInsetsTracker(
    private val rootView: View,
    private val listener: ImeChangeListener?
) {
    private var lastImeBottom = 0
    private var lastImeVisible = false

    interface ImeChangeListener {
        fun onImeChanged(imeBottom: Int, imeVisible: Boolean, isLandscape: Boolean)
    }

    fun dispatchInsets(insets: WindowInsetsCompat) {
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val bottom = imeInsets.bottom
        // 通过屏幕宽高判断是否横屏
        val context = rootView.context ?: return
        val width = DensityUtils.getScreenWidth(context)
        val height = DensityUtils.getScreenHeight(context)
        // Landscape means width strictly greater than height; a square screen counts as portrait.
        val isLandscape = width > height

        val visible = bottom > 0

        if (bottom != lastImeBottom || visible != lastImeVisible) {
            lastImeBottom = bottom
            lastImeVisible = visible
            listener?.onImeChanged(bottom, visible, isLandscape)
        }
    }

    fun reset() {
        lastImeBottom = 0
        lastImeVisible = false
    }
}
