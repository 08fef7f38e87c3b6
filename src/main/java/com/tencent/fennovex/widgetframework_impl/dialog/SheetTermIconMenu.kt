/*
 * Shows a bottom sheet with a logo, title, HTML message and styled rich text, plus a checkbox that
 * gates the single action button. initViews binds the stored fields after onCreate inflates the
 * layout, and the checkbox starts out checked. The checked state lives in the checkbox view's tag
 * under its own id, and each tap flips it through setChecked. The action button only dismisses and
 * calls its listener while the box is checked. rClicker must be set before the first show.
 */
package com.tencent.fennovex.widgetframework_impl.dialog

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import app.deviceid.DeviceInfo
import res.DialogImages
import res.DialogLayouts
import res.DialogStyles
import res.DialogViewIds

class SheetTermIconMenu(context: Context) : BaseDialog(context, DialogStyles.bottomSheetDialog) {
    /**
     * Looked up lazily because findViewById only works after setContentView in onCreate.
     */
    private val _checkbox by lazy { findViewById<ImageView>(DialogViewIds.checkbox) }

    private var iconRes: Int = 0
    private var imageUrl: String? = null
    private var title: String? = null
    private var message: String? = null
    private var richText: SpannableStringBuilder? = null
    private lateinit var rClicker: BaseDialog.ActionButton

    private fun initViews() {
        // The close icon dismisses without calling any listener.
        findViewById<ImageView>(DialogViewIds.closeIcon).setOnClickListener {
            dismiss()
        }
        val logo = findViewById<ImageView>(DialogViewIds.logo)
        when {
            iconRes != 0 -> logo.setImageResource(iconRes)
            imageUrl != null -> Glide.with(logo.context).load(imageUrl).into(logo)
        }

        if (title != null) {
            findViewById<TextView>(DialogViewIds.title).text = title
        }

        if (message != null) {
            val textView = findViewById<TextView>(DialogViewIds.message)
            textView.movementMethod = LinkMovementMethod.getInstance()
            // Uses <br/> so each newline in the message becomes a line break in the parsed HTML.
            val text = message!!.replace("\n", "<br/>")
            val spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            textView.text = spanned
        }

        if (richText != null) {
            // Assigned as-is so its spans survive.
            findViewById<TextView>(DialogViewIds.richText).text = richText
        }

        setChecked(true)
        _checkbox.setOnClickListener {
            // A missing tag counts as unchecked.
            val checked = if (_checkbox.getTag(DialogViewIds.checkbox) != null) _checkbox.getTag(DialogViewIds.checkbox) as Boolean else false
            setChecked(!checked)
        }

        val optionRight = findViewById<TextView>(DialogViewIds.optionRight)
        optionRight.text = rClicker.text
        optionRight.setOnClickListener {
            val checked = if (_checkbox.getTag(DialogViewIds.checkbox) != null) _checkbox.getTag(DialogViewIds.checkbox) as Boolean else false
            // Unchecked taps do nothing, and the dialog stays open.
            if (checked) {
                dismiss()
                rClicker.listener?.onClick()
            }
        }
    }

    override fun createWindowParams(window: Window): WindowManager.LayoutParams {
        return window.attributes.let {
            it.gravity = Gravity.BOTTOM
            it.width = DeviceInfo.getScreenWidth(context)
            it
        }
    }

    fun setRightClicker(clicker: BaseDialog.ActionButton): SheetTermIconMenu {
        this.rClicker = clicker
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DialogLayouts.sheetTermIconMenu)
        initViews()
    }

    /**
     * Keeps image and tag in step; both click handlers above read only the tag.
     */
    private fun setChecked(checked: Boolean) {
        val image = if (checked) DialogImages.checkboxChecked else DialogImages.checkboxUnchecked
        _checkbox.setImageResource(image)
        _checkbox.setTag(DialogViewIds.checkbox, checked)
    }
}
