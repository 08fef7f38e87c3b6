/*
 * Bottom alert body with a tip line for loading progress. made parses the same positional Style
 * JSON as BottomAlert but uses only the title, HTML message, top image and confirm action, and
 * setTip can change the tip text whenever needed. A confirm tap reports an optional link click,
 * then onConfirm, to the listener.
 */
package com.tencent.fennovex.widgetframework_impl.dialogv2.factory.product

import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cybelio.kmm.kjson.GsonHelper
import com.tencent.fennovex.widgetframework_impl.dialogv2.factory.InnerDialogView
import ok.DialogLayouts
import ok.DialogViewIds
import app.util5.ImageUtils
import dialogconfig.DialogConfig
import dialogconfig.DialogStyle

/**
 * 底部弹窗，显示loading
 */
class BottomLoadingAlert(context: Context) : InnerDialogView(context) {

    init {
        LayoutInflater.from(context).inflate(DialogLayouts.bottomLoadingAlert, this).also {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Found lazily on the first setTip; init has inflated the layout by then, so the lookup finds
     * the view.
     */
    private val _tipTextView: TextView by lazy {
        findViewById(DialogViewIds.tip)
    }

    override fun made(dialogConfig: DialogConfig, style: DialogStyle) {
        // Positions match BottomAlert's destructuring, so confirmButton holds the fifth value,
        // which BottomAlert calls confirmText.
        val (title, htmlMessage, bottomImage, topImage, confirmButton, primaryButton, buttons, confirmUrl) = GsonHelper.getGson().fromJson<Style>(
            style.styleJson(),
            Style::class.java
        )
        if (null != title) {
            val titleView: TextView = findViewById(DialogViewIds.title)
            titleView.text = title
        }

        // top imageview
        val topIv: ImageView = findViewById(DialogViewIds.topImage)
        // The top image appears only with a URL; the bitmap is set from the load callback and a
        // null one clears it.
        if (!TextUtils.isEmpty(topImage)) {
            topIv.visibility = View.VISIBLE
            ImageUtils.loadImage(context, topImage) { success, from, url, bitmap ->
                setImage(topIv, success, from, url, bitmap as Bitmap?)
            }
        }

        if (null != htmlMessage) {
            val msgView: TextView = findViewById(DialogViewIds.message)
            msgView.movementMethod = LinkMovementMethod.getInstance()
            msgView.text = Html.fromHtml(
                htmlMessage.replace("\n", "<br />"),
                Html.FROM_HTML_MODE_LEGACY
            )
        }
        val mDeleteClicker: TextView = findViewById(DialogViewIds.rightAction)
        mDeleteClicker.text = confirmButton
        mDeleteClicker.setOnClickListener { view: View ->
            onConfirmClick(
                confirmUrl,
                this,
                view
            )
        }
        mDeleteClicker.visibility =
            if (TextUtils.isEmpty(confirmButton)) View.GONE else View.VISIBLE
    }

    /**
     * Works before or after made, since it touches only the tip view.
     */
    fun setTip(tip: String) {
        _tipTextView.text = tip
    }

    private fun setImage(view: ImageView, success: Boolean, _from: Int, url: String?, bitmap: Bitmap?) {
        view.setImageBitmap(bitmap)
    }

    /**
     * A non-empty confirmUrl is reported as a link click tagged "confirmUrl" before onConfirm.
     */
    private fun onConfirmClick(confirmUrl: String?, alert: BottomLoadingAlert, v: View) {
        if (!confirmUrl.isNullOrEmpty()) {
            alert.listener?.onLinkClick("confirmUrl", false, confirmUrl)
        }
        alert.listener?.onConfirm()
    }
}
