/*
 * A dialog anchored to the bottom of the screen that shows a title, an optional subtitle, tappable
 * notice content, a tip line and two buttons. It forwards the user's choice to a ChoiceListener.
 * onCreate sets the layout before bindViews, because every view lookup there depends on the
 * content view already being set. Each button dismisses the dialog first and then calls the
 * listener.
 */
package com.tencent.fennovex.term

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import choice.ChoiceListener
import com.tencent.fennovex.widgetframework_impl.dialog.BaseDialog
import app.device2.NavBarState
import app.res.ids.IntegerResources
import app.res.ids.LayoutResources
import app.res.ids.StyleResources

/**
 * The text values are copied into the views only once, during onCreate.
 */
class TermDialog(
    context: Context,
    private val title: String,
    private val subTitle: String,
    private val content: CharSequence,
    private val contentTip: CharSequence,
    private val cancelText: String,
    private val okText: String,
    private val listener: ChoiceListener,
) : BaseDialog(context, StyleResources.dialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(IntegerResources.termDialog)
        bindViews()
    }

    /**
     * Changes the window's existing attributes in place and returns them. The gravity places the
     * dialog at the bottom, and the width is the full screen width reported by the helper.
     */
    override fun createWindowParams(window: Window): WindowManager.LayoutParams {
        val wlp = window.attributes
        wlp.gravity = Gravity.BOTTOM
        wlp.width = NavBarState.helper.getScreenWidth(context)
        return wlp
    }

    private fun bindViews() {
        val tvTitle = findViewById<TextView>(LayoutResources.title)
        tvTitle.text = title

        val tvSubTitle = findViewById<TextView>(LayoutResources.subTitle)
        // An empty subtitle removes its view from the layout entirely instead of leaving a blank
        // line.
        if (subTitle.isEmpty()) {
            tvSubTitle.visibility = View.GONE
        } else {
            tvSubTitle.text = subTitle
        }

        val tvContent = findViewById<TextView>(LayoutResources.content)
        tvContent.text = content
        // Without this movement method, clickable spans inside the content text would not react to
        // taps.
        tvContent.movementMethod = LinkMovementMethod.getInstance()

        val tv1 = findViewById<TextView>(LayoutResources.contentTip)
        tv1.text = contentTip

        val tvCancel = findViewById<TextView>(LayoutResources.cancel)
        tvCancel.text = cancelText
        tvCancel.setOnClickListener { onCancelClick(it) }
        val tvConfirm = findViewById<TextView>(LayoutResources.ok)
        tvConfirm.text = okText
        tvConfirm.setOnClickListener { onConfirmClick(it) }
    }

    /**
     * Dismissing before notifying means that any dialog the listener opens next does not stack on
     * top of this one.
     */
    private fun onConfirmClick(view: View) {
        dismiss()
        listener.confirm()
    }

    private fun onCancelClick(view: View) {
        dismiss()
        listener.cancel()
    }
}
