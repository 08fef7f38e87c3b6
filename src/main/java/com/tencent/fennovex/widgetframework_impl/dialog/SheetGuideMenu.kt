/*
 * Shows a bottom sheet with a logo, a close button, an optional title and HTML message, and two
 * action buttons. onCreate inflates the layout, then initViews binds the stored fields. Both
 * clickers must be set before the first show, because reading an unset lateinit field throws. Each
 * action button dismisses the sheet and then calls its listener. The close button calls
 * closeListener first and then dismisses.
 */
package com.tencent.fennovex.widgetframework_impl.dialog

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import app.deviceid.DeviceInfo
import res.DialogLayouts
import res.DialogStyles
import res.DialogViewIds

class SheetGuideMenu(context: Context) : BaseDialog(context, DialogStyles.bottomSheetDialog) {
    private var iconRes: Int = 0
    private var imageUrl: String? = null
    private var title: String? = null
    private var message: String? = null
    private var closeListener: BaseDialog.OnDialogClick? = null
    private lateinit var lClicker: BaseDialog.ActionButton
    private lateinit var rClicker: BaseDialog.ActionButton
    private var dismissOnClick: Boolean = true

    private fun initViews() {
        val logo = findViewById<ImageView>(DialogViewIds.logo)
        when {
            // A nonzero resource id wins over the URL; with neither, the layout's own image is
            // kept.
            iconRes != 0 -> logo.setImageResource(iconRes)
            imageUrl != null -> Glide.with(logo.context).load(imageUrl).into(logo)
        }

        findViewById<ImageView>(DialogViewIds.closeButton).setOnClickListener { onCloseClick() }

        if (title != null) {
            findViewById<TextView>(DialogViewIds.title).text = title
        }

        if (message != null) {
            val textView = findViewById<TextView>(DialogViewIds.message)
            textView.movementMethod = LinkMovementMethod.getInstance()
            // Newlines become <br /> because fromHtml treats them as whitespace, so "a\nb" renders
            // on two lines; LinkMovementMethod makes anchors in the message clickable.
            val text = message!!.replace("\n", "<br />")
            val spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            textView.text = spanned
        }

        val optionLeft = findViewById<TextView>(DialogViewIds.optionLeft)
        optionLeft.text = lClicker.text
        optionLeft.setOnClickListener { onLeftClick() }

        val optionRight = findViewById<TextView>(DialogViewIds.optionRight)
        optionRight.text = rClicker.text
        optionRight.setOnClickListener { onRightClick() }
    }

    private fun onCloseClick(): Unit {
        closeListener?.onClick()
        dismiss()
    }

    override fun createWindowParams(window: Window): WindowManager.LayoutParams {
        // Edits the window's current attributes in place, pinning the sheet to the bottom at full
        // screen width.
        return window.attributes.let {
            it.gravity = Gravity.BOTTOM
            it.width = DeviceInfo.getScreenWidth(context)
            it
        }
    }

    private fun onLeftClick(): Unit {
        // Dismissal comes before the listener call in both button handlers.
        if (dismissOnClick) {
            dismiss()
        }
        lClicker.listener?.onClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DialogLayouts.sheetGuideMenu)
        initViews()
    }

    private fun onRightClick(): Unit {
        if (dismissOnClick) {
            dismiss()
        }
        rClicker.listener?.onClick()
    }

    fun setLeftClicker(clicker: BaseDialog.ActionButton): SheetGuideMenu {
        this.lClicker = clicker
        return this
    }

    fun setRightClicker(clicker: BaseDialog.ActionButton): SheetGuideMenu {
        this.rClicker = clicker
        return this
    }

    override fun show() {
        // Set again on every show so the back key can cancel the sheet.
        setCancelable(true)
        super.show()
    }

    companion object
}
