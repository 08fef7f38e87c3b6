/*
 * Bottom alert body filled from a style JSON: made parses the style with Gson, then sets the
 * title, an HTML message, top and bottom images loaded by URL, primary and confirm actions, a
 * close icon and a row of extra buttons described in a list. Taps are only reported to the
 * inherited listener; nothing here dismisses the dialog, and extra buttons pass their dismiss flag
 * on instead.
 */
package com.tencent.fennovex.widgetframework_impl.dialogv2.factory.product

import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cybelio.kmm.kjson.GsonHelper
import com.tencent.fennovex.widgetframework_impl.dialogv2.factory.InnerDialogView
import ok.DialogLayouts
import ok.DialogViewIds
import app.util5.ImageUtils
import dialogconfig.DialogConfig
import dialogconfig.DialogStyle

class BottomAlert(context: Context) : InnerDialogView(context) {

    init {
        LayoutInflater.from(context).inflate(DialogLayouts.bottomAlert, this).also {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
    }

    override fun made(dialogConfig: DialogConfig, style: DialogStyle) {
        // Values are taken by position from Style's component functions, so the fifth is
        // confirmText and the sixth primaryText whatever Style names them.
        val (title, htmlMessage, bottomImageUrl, topImageUrl, confirmText, primaryText, buttons, confirmUrl) = GsonHelper.getGson().fromJson<Style>(
            style.styleJson(),
            Style::class.java
        )
        if (null != title) {
            val titleView: TextView = findViewById(DialogViewIds.title)
            titleView.text = title
        }

        // top imageview
        val topIv: ImageView = findViewById(DialogViewIds.topImage)
        // An image view becomes visible only when it has a URL; the bitmap arrives later through
        // the load callback.
        if (!TextUtils.isEmpty(topImageUrl)) {
            topIv.visibility = View.VISIBLE
            ImageUtils.loadImage(context, topImageUrl) { success, from, url, bitmap ->
                setTopImage(topIv, success, from, url, bitmap as Bitmap?)
            }
        }
        // bottom imageview
        val bottomIv: ImageView = findViewById(DialogViewIds.bottomImage)
        if (!TextUtils.isEmpty(bottomImageUrl)) {
            bottomIv.visibility = View.VISIBLE
            ImageUtils.loadImage(context, bottomImageUrl) { success, from, url, bitmap ->
                setBottomImage(bottomIv, success, from, url, bitmap as Bitmap?)
            }
        }

        if (null != htmlMessage) {
            val msgView: TextView = findViewById(DialogViewIds.message)
            msgView.movementMethod = LinkMovementMethod.getInstance()
            // Newlines become <br /> so they survive as line breaks in HTML.
            msgView.text = Html.fromHtml(
                htmlMessage.replace("\n", "<br />"),
                Html.FROM_HTML_MODE_LEGACY
            )
        }

        val mCancelClicker: TextView = findViewById(DialogViewIds.leftAction)
        mCancelClicker.text = primaryText
        mCancelClicker.setOnClickListener { view: View -> onPrimaryClick(this, view) }
        // Left shows primaryText and right confirmText; each is hidden when its text is null or
        // empty, so an alert may show neither.
        mCancelClicker.visibility =
            if (!TextUtils.isEmpty(primaryText)) View.VISIBLE else View.GONE

        val mDeleteClicker: TextView = findViewById(DialogViewIds.rightAction)
        mDeleteClicker.text = confirmText
        mDeleteClicker.setOnClickListener { view: View -> onConfirmClick(confirmUrl, this, view) }
        mDeleteClicker.visibility =
            if (!TextUtils.isEmpty(confirmText)) View.VISIBLE else View.GONE

        val mCloseIv: View = findViewById(DialogViewIds.close)
        mCloseIv.setOnClickListener { view: View -> onCloseClick(this, view) }

        val layoutButtons: ViewGroup = findViewById(DialogViewIds.buttons)
        buttons?.let {
            for (button in it) {
                val type = button.optString("type")
                val text = button.optString("text")
                val buttonId = button.optString("buttonId")
                // A missing "clickDissmiss" key falls back to the config: with clickDismiss() true
                // it yields 1, so shouldDismiss is true.
                val clickDismiss =
                    button.optInt("clickDissmiss", if (dialogConfig.clickDismiss()) 1 else 0)
                val shouldDismiss = clickDismiss == 1
                if (type.isNullOrEmpty() || text.isNullOrEmpty()) {
                    continue
                }

                try {
                    // Unknown types give null, and addView(null) throws, so such an entry lands in
                    // the empty catch and adds no view; inflation or cast failures are dropped the
                    // same way.
                    val tv = when (type) {
                        "confirm" -> {
                            LayoutInflater.from(context)
                                .inflate(DialogLayouts.confirmButton, layoutButtons, false) as TextView
                        }
                        "normal", "cancel" -> {
                            LayoutInflater.from(context)
                                .inflate(DialogLayouts.normalButton, layoutButtons, false) as TextView
                        }
                        else -> {
                            null
                        }
                    }
                    layoutButtons.addView(tv)
                    tv?.text = text
                    tv?.setOnClickListener { view: View ->
                        onItemClick(this, buttonId, shouldDismiss, view)
                    }
                }catch (e:Exception){}
            }
        }
        // Only the first button loses its left margin, so the row starts flush while gaps between
        // later buttons remain; the cast needs the container's children to carry LinearLayout
        // params.
        if (layoutButtons.childCount > 0) {
            val firstBtn = layoutButtons.getChildAt(0)
            val layoutParams =
                firstBtn.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = 0
            firstBtn.layoutParams = layoutParams
        }

    }

    /**
     * Only the bitmap is used; a null bitmap clears the view.
     */
    private fun setTopImage(view: ImageView,success: Boolean, _from: Int, url: String?, bitmap: Bitmap?) {
        view.setImageBitmap(bitmap)
    }

    private fun setBottomImage(view: ImageView,success: Boolean, _from: Int, url: String?, bitmap: Bitmap?) {
        view.setImageBitmap(bitmap)
    }

    /**
     * The primary action and the close icon both report onCancel, so the listener cannot tell them
     * apart.
     */
    private fun onPrimaryClick(alert: BottomAlert, v: View) {
        alert.listener?.onCancel()
    }

    /**
     * With a non-empty confirmUrl the listener gets onLinkClick tagged "confirmUrl" first, then
     * onConfirm; otherwise only onConfirm.
     */
    private fun onConfirmClick(confirmUrl: String?, alert: BottomAlert, v: View) {
        if (!confirmUrl.isNullOrEmpty()) {
            alert.listener?.onLinkClick("confirmUrl", false, confirmUrl)
        }
        alert.listener?.onConfirm()
    }

    private fun onCloseClick(alert: BottomAlert, v: View) {
        alert.listener?.onCancel()
    }

    /**
     * defaultDismiss is the resolved per-button flag; acting on it is left to the listener.
     */
    private fun onItemClick(alert: BottomAlert, buttonId: String, defaultDismiss: Boolean, v: View) {
        alert.listener?.onButtonClick(buttonId, defaultDismiss)
    }
}
