/*
 * Guide body with a message, one button and an optional close icon, filled from a three-field
 * style JSON. The button reports onButtonClick("confirm", false) and the close icon
 * onButtonClick("cancel", true) to the listener.
 */
package com.tencent.fennovex.widgetframework_impl.dialogv2.factory.product

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.cybelio.kmm.kjson.GsonHelper
import com.tencent.fennovex.widgetframework_impl.dialogv2.factory.InnerDialogView
import ok.DialogLayouts
import ok.DialogViewIds
import dialogconfig.DialogConfig
import dialogconfig.DialogStyle

class GuideView(context: Context) : InnerDialogView(context) {

    init {
        LayoutInflater.from(context).inflate(DialogLayouts.guideView, this).also {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            isClickable = false
        }
    }

    override fun made(dialogConfig: DialogConfig, style: DialogStyle) {
        // Destructuring goes by position in the nested Style, so title gets message, message gets
        // button and closeable gets isCloseable.
        val (title, message, closeable) = GsonHelper.getGson().fromJson<Style>(
            style.styleJson(),
            Style::class.java
        )

        val mCloseIv = findViewById<View>(DialogViewIds.close)
        // Any positive isCloseable, such as 1, shows the close icon; zero or below hides it.
        mCloseIv.visibility = if (closeable > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mCloseIv.setOnClickListener { view: View ->
            onCancelClick(this, view)
        }

        val titleView = findViewById<TextView>(DialogViewIds.guideMessage)
        titleView.text = title

        val msgView = findViewById<TextView>(DialogViewIds.guideButton)
        msgView.text = message
        msgView.setOnClickListener { view: View ->
            onConfirmClick(this, view)
        }
    }

    @Keep
    data class Style(
        var message: String,
        var button: String,
        var isCloseable: Int
    )

    private fun onConfirmClick(guideView: GuideView, v: View) {
        guideView.listener?.onButtonClick("confirm", false)
    }

    private fun onCancelClick(guideView: GuideView, v: View) {
        guideView.listener?.onButtonClick("cancel", true)
    }
}
