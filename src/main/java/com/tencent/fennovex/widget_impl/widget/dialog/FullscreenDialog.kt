/*
 * Provides a title-less dialog that fills the whole screen on a transparent background and hosts a
 * view supplied beforehand through attachContent or the Builder.
 */
package com.tencent.fennovex.widget_impl.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * 全屏对话框
 */
open class FullscreenDialog(context: Context) :
    Dialog(context, android.R.style.ThemeOverlay) {

    private var contentView: View? = null

    init {
        // The window feature is requested in init, because requestFeature must come before any
        // content is added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is set only if attachContent was called before the first show, which
        // triggers onCreate.
        contentView?.run { setContentView(this) }
    }

    override fun onStart() {
        super.onStart()
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Applied on every start, so the window fills the screen each time it is shown.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun attachContent(content: View?) {
        contentView = content
    }

    class Builder(private val view: View) {

        fun build() = FullscreenDialog(view.context).apply {
            attachContent(view)
        }
    }
}
