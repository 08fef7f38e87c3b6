/*
 * Bottom sheet dialog with a title, a message given as HTML or as a styled spannable, a main
 * action and left and right actions. Callers set everything through the chained setters before the
 * sheet is created; onCreate then inflates the layout, and populate copies the stored values into
 * the views once and wires the clicks. setLeftClicker and setRightClicker must both be called
 * first, since populate reads both lateinit buttons. Each tap dismisses the sheet unless
 * auto-dismiss is off, then reports to that action's listener.
 */
package com.tencent.fennovex.widgetframework_impl.dialog

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.deviceid.DeviceInfo
import ok.DialogLayouts
import ok.DialogStyles
import ok.DialogViewIds
import span.LinkSpan

/**
 * sheet菜单，在底部显示，标题，内容，三个菜单（可隐藏）
 *
 */
class SheetTitleMenu(context: Context) : BaseDialog(context, DialogStyles.bottomSheet) {

    private var title: String? = null
    private var htmlMessage: String? = null
    private var spannableMessage: SpannableStringBuilder? = null
    private var showDivider: Boolean = false
    private var dismissOnClick: Boolean = true
    private var clickListener: View.OnClickListener? = null
    private var linkColor: Int? = null
    private var linkClicker: LinkClicker? = null
    private lateinit var lClicker: ActionButton
    private lateinit var rClicker: ActionButton

    /**
     * Anchors the sheet to the bottom edge and makes it as wide as the screen width reported by
     * DeviceInfo.
     */
    override fun createWindowParams(window: Window): WindowManager.LayoutParams {
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = DeviceInfo.getScreenWidth(context)
        return params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView is where BaseDialog applies createWindowParams, and populate must come
        // after it because it looks views up in the inflated layout.
        setContentView(DialogLayouts.sheetTitleMenu)
        populate()
    }

    companion object

    private fun populate() {
        if (title != null) {
            findViewById<TextView>(DialogViewIds.title).text = title
        }
        if (htmlMessage != null) {
            val msgView = findViewById<TextView>(DialogViewIds.message)
            msgView.movementMethod = LinkMovementMethod.getInstance()
            // Newlines become <br/> because HTML ignores them, so "a\nb" shows on two lines;
            // LinkMovementMethod above makes the links respond to taps.
            msgView.text = Html.fromHtml(htmlMessage?.replace("\n", "<br/>"),
                Html.FROM_HTML_MODE_LEGACY)
            linkifyUrls(msgView)
        }

        // Checked after the HTML branch, so when both messages are set the spannable text replaces
        // the HTML text in the same view.
        if (spannableMessage != null) {
            val msgView = findViewById<TextView>(DialogViewIds.message)
            msgView.movementMethod = LinkMovementMethod.getInstance()
            msgView.text = spannableMessage
        }

        val mainClicker = findViewById<View>(DialogViewIds.mainAction)
        // The main action is forced visible only when showDivider is true; otherwise it keeps the
        // layout's visibility.
        if (showDivider) {
            mainClicker.visibility = View.VISIBLE
        }
        mainClicker.setOnClickListener {
            onMainClick(this@SheetTitleMenu, it)
        }

        val mLeftClicker = findViewById<TextView>(DialogViewIds.leftAction)
        mLeftClicker.text = lClicker.text
        mLeftClicker.setOnClickListener {
            onLeftClick(this@SheetTitleMenu, it)
        }

        val mRightClicker = findViewById<TextView>(DialogViewIds.rightAction)
        mRightClicker.text = rClicker.text
        mRightClicker.setOnClickListener {
            onRightClick(this@SheetTitleMenu, it)
        }
    }

    /**
     * An overload taking String, so it does not replace Dialog's own setTitle; the text only goes
     * to the layout's title view.
     */
    fun setTitle(title: String?): SheetTitleMenu {
        this.title = title
        return this
    }

    /** HTML text; newlines become line breaks and links are tappable. */
    fun setHtmlMessage(message: String?): SheetTitleMenu {
        htmlMessage = message
        return this
    }

    /** Styled text with its own link spans; shown in place of an HTML message. */
    fun setSpannableMessage(message: SpannableStringBuilder?): SheetTitleMenu {
        spannableMessage = message
        return this
    }

    /** Whether a tap on an action closes the sheet first (the default). */
    fun setAutoDismiss(autoDismiss: Boolean): SheetTitleMenu {
        dismissOnClick = autoDismiss
        return this
    }

    /** The colour of the HTML message's links; a styled message's links carry their own clicks. */
    fun setLinkStyle(color: Int, clicker: LinkClicker?): SheetTitleMenu {
        linkColor = color
        linkClicker = clicker
        return this
    }

    /** Told of a tap on the main action (below the message). */
    fun setExtraClickListener(listener: View.OnClickListener?): SheetTitleMenu {
        clickListener = listener
        return this
    }

    /**
     * Receives the tapped view and the link's URL from the HTML message; linkifyUrls adapts it to
     * a LinkSpan click listener.
     */
    fun interface LinkClicker {
        fun onLinkClick(view: View, url: String)
    }

    fun setLeftClicker(button: BaseSheetMenu.MenuButton): SheetTitleMenu {
        lClicker = toAction(button)
        return this
    }

    fun setRightClicker(button: BaseSheetMenu.MenuButton): SheetTitleMenu {
        rClicker = toAction(button)
        return this
    }

    /**
     * Wraps the menu button's clicker in an OnDialogClick; a null clicker gives a null listener,
     * so the tap only dismisses, and only with auto-dismiss on.
     */
    private fun toAction(button: BaseSheetMenu.MenuButton): ActionButton {
        val clicker = button.clicker
        return ActionButton(button.text, clicker?.let {
            object : OnDialogClick {
                override fun onClick() = it.onClick()
            }
        })
    }

    /**
     * Dismisses before notifying, so listeners run with the sheet already closed; with
     * auto-dismiss off the listener decides whether to close it.
     */
    private fun onMainClick(menu: SheetTitleMenu, v: View) {
        if (menu.dismissOnClick) {
            menu.dismiss()
        }
        menu.clickListener?.onClick(v)
    }

    private fun onLeftClick(menu: SheetTitleMenu, v: View) {
        if (menu.dismissOnClick) {
            menu.dismiss()
        }
        menu.lClicker.listener?.onClick()
    }

    private fun onRightClick(menu: SheetTitleMenu, v: View) {
        if (menu.dismissOnClick) {
            menu.dismiss()
        }
        menu.rClicker.listener?.onClick()
    }

    // Replaces the plain URL spans with link spans in the configured link colour
    private fun linkifyUrls(textView: TextView) {
        val spannable = SpannableString(textView.text)
        val arr = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        for (urlSpan in arr) {
            val start = spannable.getSpanStart(urlSpan)
            val end = spannable.getSpanEnd(urlSpan)
            // Each URLSpan gives way to a LinkSpan over the same start and end, keeping the link
            // range while applying the colour and click handler; with no LinkClicker the LinkSpan
            // gets null.
            spannable.removeSpan(urlSpan)
            spannable.setSpan(LinkSpan(urlSpan.url, linkColor, linkClicker?.let { c -> LinkSpan.ClickListener { v, url -> c.onLinkClick(v, url) } }), start, end, 0)
        }
        textView.text = spannable
    }
}
