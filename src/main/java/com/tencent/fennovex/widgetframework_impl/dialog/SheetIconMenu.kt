/*
 * Shows a bottom sheet with a logo, an optional title and HTML message, and two action buttons. It
 * is configured through chained setters that only store values. onCreate inflates the layout and
 * initViews copies those values into the views, so setter calls made after the first show change
 * nothing on screen. Both clickers must be set beforehand, or the lateinit reads throw. Each
 * button dismisses the sheet and then calls its listener, if any.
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

class SheetIconMenu(context: Context) : BaseDialog(context, DialogStyles.bottomSheetDialog) {
    private var iconRes: Int = 0
    private var imageUrl: String? = null
    private var title: String? = null
    private var message: String? = null
    private lateinit var lClicker: BaseDialog.ActionButton
    private lateinit var rClicker: BaseDialog.ActionButton

    private var dismissOnClick: Boolean = true

    private fun initViews() {
        val logo = findViewById<ImageView>(DialogViewIds.logo)
        when {
            // iconRes is checked first, so any nonzero id overrides the URL; zero means no
            // resource.
            iconRes != 0 -> logo.setImageResource(iconRes)
            imageUrl != null -> Glide.with(logo.context).load(imageUrl).into(logo)
        }

        if (title != null) {
            findViewById<TextView>(DialogViewIds.title).text = title
        }

        if (message != null) {
            val textView = findViewById<TextView>(DialogViewIds.message)
            textView.movementMethod = LinkMovementMethod.getInstance()
            // Turns newlines into <br /> before HTML parsing, since fromHtml would fold them into
            // spaces; LinkMovementMethod lets links in the message respond to taps.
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

    override fun createWindowParams(window: Window): WindowManager.LayoutParams {
        // Anchors the sheet to the bottom at full screen width by changing the window's own
        // attributes object.
        return window.attributes.let {
            it.gravity = Gravity.BOTTOM
            it.width = DeviceInfo.getScreenWidth(context)
            it
        }
    }

    /**
     * Zero leaves the logo to imageUrl or the layout's default image.
     */
    fun setIconRes(iconRes: Int): SheetIconMenu {
        this.iconRes = iconRes
        return this
    }

    fun setLeftClicker(clicker: BaseDialog.ActionButton): SheetIconMenu {
        this.lClicker = clicker
        return this
    }

    fun setMessage(message: String): SheetIconMenu {
        this.message = message
        return this
    }

    fun setRightClicker(clicker: BaseDialog.ActionButton): SheetIconMenu {
        this.rClicker = clicker
        return this
    }

    fun setTitle(title: String): SheetIconMenu {
        this.title = title
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DialogLayouts.sheetIconMenu)
        initViews()
    }

    private fun onLeftClick(): Unit {
        // Dismissal comes before the listener in both button handlers.
        if (dismissOnClick) {
            dismiss()
        }
        lClicker.listener?.onClick()
    }

    private fun onRightClick(): Unit {
        if (dismissOnClick) {
            dismiss()
        }
        rClicker.listener?.onClick()
    }

    companion object
}
