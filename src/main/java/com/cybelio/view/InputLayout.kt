/*
 * Turns a set of on-screen key views into a numeric keypad that types into whichever EditText is
 * currently bound. Every key click goes through one shared click listener, which turns a number or
 * delete key into a synthetic KeyEvent down/up pair sent straight to the bound field; the action
 * key instead acts according to keyMode. setEditText moves a single TextWatcher onto the new field
 * so its text changes reach the PasswordWatcher. Both setEditText and setImeMode write keyMode and
 * the action key's label, so whichever runs last decides what the action key does, while a nested
 * accessibility delegate on every key keeps only hover-driven accessibility focus.
 */
package com.cybelio.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import display.SoftInputBlocker
import input.PasswordWatcher
import app.resources.IdRes
import app.resources.LayoutRes2
import java.lang.reflect.Method

/**
 * Both constructors run setupViews, so the keypad layout is inflated and a placeholder field is
 * bound before any public method can be called.
 */
class InputLayout : LinearLayout {
    companion object

    /**
     * Target of every synthetic key event; it is written only by setEditText and is non-null from
     * the end of construction on.
     */
    private var currentEditText: EditText? = null
    /**
     * Receives the full field text on each change; until setListener is called it is null and
     * changes are dropped.
     */
    private var listener: PasswordWatcher? = null
    /**
     * Kept so the watcher can be detached from the old field when setEditText binds a new one;
     * without it both fields would keep reporting to the listener.
     */
    private var textWatcher: TextWatcher? = null

    // Action key mode: 0 none, 1 upper-case X, 2 next field, 3 done, 4 decimal point
    private var keyMode: Int = 0
    /**
     * Inflating with attachToRoot true adds the keypad layout as a child of this view; the first
     * key lookup in setupViews triggers it.
     */
    private val mView: View by lazy {
        LayoutInflater.from(context).inflate(LayoutRes2.inputKeyboard, this, true)
    }
    private val mKey1: TextView by lazy {
        mView.findViewById(IdRes.key1)
    }
    private val mKey2: TextView by lazy {
        mView.findViewById(IdRes.key2)
    }
    private val mKey3: TextView by lazy {
        mView.findViewById(IdRes.key3)
    }
    private val mKey4: TextView by lazy {
        mView.findViewById(IdRes.key4)
    }
    private val mKey5: TextView by lazy {
        mView.findViewById(IdRes.key5)
    }
    private val mKey6: TextView by lazy {
        mView.findViewById(IdRes.key6)
    }
    private val mKey7: TextView by lazy {
        mView.findViewById(IdRes.key7)
    }
    private val mKey8: TextView by lazy {
        mView.findViewById(IdRes.key8)
    }
    private val mKey9: TextView by lazy {
        mView.findViewById(IdRes.key9)
    }
    private val mKeyX: TextView by lazy {
        mView.findViewById(IdRes.keyAction)
    }
    private val mKey0: TextView by lazy {
        mView.findViewById(IdRes.key0)
    }
    /**
     * The delete key is an ImageButton, unlike the TextView number keys, but it shares the same
     * click listener and accessibility delegate.
     */
    private val mKeyD: ImageButton by lazy {
        mView.findViewById(IdRes.keyDelete)
    }
    /**
     * Shared by all twelve keys; it does nothing while no field is bound, though the constructor
     * always binds one.
     */
    private val clickListener = OnClickListener { v ->
        val currentEditText = currentEditText ?: return@OnClickListener
        // Every key given this listener maps to a code below, so 0 would remain only for a view
        // with some other id.
        var keyCode = 0
        if (v.id == IdRes.keyAction) {
            when (keyMode) {
                2 -> {
                    // Walks down the focus chain, skipping views that are not EditText, until an
                    // EditText or null is reached; for example a button between two fields is
                    // passed over and the second field gets focus. If no EditText is found, focus
                    // stays where it is.
                    currentEditText.focusSearch(FOCUS_DOWN).let {
                        var view: View? = it
                        while (view != null && view !is EditText) {
                            view = view.focusSearch(FOCUS_DOWN)
                        }
                        view?.requestFocus()
                    }
                }

                3 -> {
                    // The Enter press carries FLAG_EDITOR_ACTION, marking it as an editor action
                    // rather than a plain Enter key; only the down event is sent.
                    currentEditText.dispatchKeyEvent(
                        KeyEvent(
                            0,
                            0,
                            KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_ENTER,
                            0,
                            0,
                            0,
                            0,
                            KeyEvent.FLAG_EDITOR_ACTION
                        )
                    )
                }

                1 -> {
                    // Shift is pressed before the X and released after it, and the X event itself
                    // carries META_SHIFT_ON, so the field receives a capital X.
                    currentEditText.dispatchKeyEvent(
                        KeyEvent(
                            KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_SHIFT_LEFT
                        )
                    )
                    currentEditText.dispatchKeyEvent(
                        KeyEvent(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_X,
                            0,
                            KeyEvent.META_SHIFT_ON
                        )
                    )
                    currentEditText.dispatchKeyEvent(
                        KeyEvent(
                            KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_SHIFT_LEFT
                        )
                    )
                }

                4 -> {
                    // A down and up pair for the period key, the same pattern the digit keys use
                    // below.
                    currentEditText.dispatchKeyEvent(
                        KeyEvent(
                            KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_PERIOD
                        )
                    )
                    currentEditText.dispatchKeyEvent(
                        KeyEvent(
                            KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_PERIOD
                        )
                    )
                }
            }
            // The action key never reaches the digit mapping below; in mode 0, or any mode not
            // handled above, a click on it does nothing.
            return@OnClickListener
        }
        when (v.id) {
            IdRes.key1 -> {
                keyCode = KeyEvent.KEYCODE_1
            }

            IdRes.key2 -> {
                keyCode = KeyEvent.KEYCODE_2
            }

            IdRes.key3 -> {
                keyCode = KeyEvent.KEYCODE_3
            }

            IdRes.key4 -> {
                keyCode = KeyEvent.KEYCODE_4
            }

            IdRes.key5 -> {
                keyCode = KeyEvent.KEYCODE_5
            }

            IdRes.key6 -> {
                keyCode = KeyEvent.KEYCODE_6
            }

            IdRes.key7 -> {
                keyCode = KeyEvent.KEYCODE_7
            }

            IdRes.key8 -> {
                keyCode = KeyEvent.KEYCODE_8
            }

            IdRes.key9 -> {
                keyCode = KeyEvent.KEYCODE_9
            }

            IdRes.key0 -> {
                keyCode = KeyEvent.KEYCODE_0
            }

            IdRes.keyDelete -> {
                keyCode = KeyEvent.KEYCODE_DEL
            }
        }
        // Each digit or delete click sends a down event and then an up event, so the field inserts
        // the digit or, for delete, removes one character before the cursor.
        currentEditText.dispatchKeyEvent(
            KeyEvent(
                KeyEvent.ACTION_DOWN,
                keyCode
            )
        )
        currentEditText.dispatchKeyEvent(
            KeyEvent(
                KeyEvent.ACTION_UP,
                keyCode
            )
        )
    }

    /**
     * Touching mKey1 first forces the lazy inflation of mView; every other key is then found in
     * the already inflated layout.
     */
    private fun setupViews(ctx: Context) {
        // One delegate instance serves all keys, since it keeps no per-key state.
        val delegate = AccessibilityFocusDelegate()

        mKey1.accessibilityDelegate = delegate
        mKey2.accessibilityDelegate = delegate
        mKey3.accessibilityDelegate = delegate
        mKey4.accessibilityDelegate = delegate
        mKey5.accessibilityDelegate = delegate
        mKey6.accessibilityDelegate = delegate
        mKey7.accessibilityDelegate = delegate
        mKey8.accessibilityDelegate = delegate
        mKey9.accessibilityDelegate = delegate
        mKey0.accessibilityDelegate = delegate
        mKeyX.accessibilityDelegate = delegate
        mKeyD.accessibilityDelegate = delegate

        mKey1.setOnClickListener(clickListener)
        mKey2.setOnClickListener(clickListener)
        mKey3.setOnClickListener(clickListener)
        mKey4.setOnClickListener(clickListener)
        mKey5.setOnClickListener(clickListener)
        mKey6.setOnClickListener(clickListener)
        mKey7.setOnClickListener(clickListener)
        mKey8.setOnClickListener(clickListener)
        mKey9.setOnClickListener(clickListener)
        mKeyX.setOnClickListener(clickListener)
        mKey0.setOnClickListener(clickListener)
        mKeyD.setOnClickListener(clickListener)

        // Binds a new, unattached EditText so currentEditText is set from construction on; key
        // presses go to this hidden field until a real one is bound.
        setEditText(EditText(ctx))
    }

    constructor(ctx: Context) : super(ctx) {
        setupViews(ctx)
    }

    /**
     * The attribute set reaches only LinearLayout; setupViews does not read it.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupViews(context)
    }

    /**
     * Setting empty text goes through the bound watcher, so the listener receives an empty string.
     */
    fun clearText() {
        currentEditText?.setText("")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Each call moves the TextWatcher from the previously bound field to the given field, so only
     * the current field reports changes to the listener.
     */
    fun setEditText(editText: EditText) {
        // Applied before binding, so every field that becomes the target gets it, including the
        // placeholder created in setupViews.
        editText.SoftInputBlocker()
        // Detaches the previous watcher before currentEditText is overwritten; on the first call
        // textWatcher is null and nothing is removed.
        textWatcher?.let { currentEditText?.removeTextChangedListener(it) }
        currentEditText = editText
        val imeOptions = editText.imeOptions
        // A custom action label on the field takes priority over the built-in labels below; it
        // sets only the key's text, so the key's contentDescription stays whatever it was.
        val editTextInputLabel = currentEditText?.imeActionLabel ?: ""
        if (!TextUtils.isEmpty(editTextInputLabel)) {
            mKeyX.text = editTextInputLabel
        }
        // Only the action part of imeOptions is compared; flags such as IME_FLAG_NO_EXTRACT_UI
        // are ignored. The default value 0 matches nothing, and keyMode keeps its previous value.
        when (imeOptions and EditorInfo.IME_MASK_ACTION) {
            // For example, imeOptions of IME_ACTION_NEXT combined with IME_FLAG_NO_EXTRACT_UI
            // masks to IME_ACTION_NEXT, selecting mode 2 and, without a custom label, the
            // next-field text.
            EditorInfo.IME_ACTION_NEXT -> {
                keyMode = 2
                if (TextUtils.isEmpty(editTextInputLabel)) {
                    mKeyX.text = "下一项"
                    mKeyX.contentDescription = "下一项"
                }
            }

            EditorInfo.IME_ACTION_NONE -> {
                keyMode = 0
                if (TextUtils.isEmpty(editTextInputLabel)) {
                    mKeyX.text = ""
                    mKeyX.contentDescription = ""
                }
            }

            EditorInfo.IME_ACTION_DONE -> {
                keyMode = 3
                if (TextUtils.isEmpty(editTextInputLabel)) {
                    mKeyX.text = "完成"
                    mKeyX.contentDescription = "完成"
                }
            }
        }

        // A fresh watcher is created on each call and stored in textWatcher, so the next call
        // removes exactly this one.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The whole current text is passed, not the changed range; for example typing 7
                // after 12 sends 127.
                listener?.onInputChange(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        }.also { textWatcher = it })
    }

    /**
     * Replaces any earlier listener, so only one receives changes.
     */
    fun setListener(listener: PasswordWatcher) {
        this.listener = listener
    }

    /**
     * Lets callers force an action-key mode, including 1 and 4, which setEditText never chooses; a
     * later setEditText whose field has the next, none or done action overrides it.
     */
    @SuppressLint("SetTextI18n")
    fun setImeMode(imeMode: Int) {
        keyMode = imeMode
        when (imeMode) {
            1 -> {
                mKeyX.text = "X"
                mKeyX.contentDescription = "X"
            }

            // Only the text is cleared here; the contentDescription is not touched.
            0 -> {
                mKeyX.text = ""
            }

            3 -> {
                mKeyX.text = "完成"
                mKeyX.contentDescription = "完成"
            }

            2 -> {
                mKeyX.text = "下一项"
                mKeyX.contentDescription = "下一项"
            }

            4 -> {
                mKeyX.text = "."
                mKeyX.contentDescription = "小数点"
            }

            else -> {
                // Any value outside 0 to 4 makes the action key do nothing on click and leaves its
                // label unchanged.
                keyMode = 0
            }
        }
    }

    // Moves accessibility focus to a key on hover; all other accessibility work is suppressed
    private class AccessibilityFocusDelegate : AccessibilityDelegate() {
        /**
         * Returning false stops accessibility events raised by children from being passed up
         * through a host view group.
         */
        override fun onRequestSendAccessibilityEvent(
            host: ViewGroup,
            child: View,
            event: AccessibilityEvent
        ): Boolean {
            return false
        }

        /**
         * Left empty, so the node info gets none of the host's default fields such as its text or
         * click actions.
         */
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        }

        override fun sendAccessibilityEventUnchecked(host: View, event: AccessibilityEvent) {
        }

        override fun performAccessibilityAction(
            host: View,
            action: Int,
            args: Bundle?
        ): Boolean {
            return false
        }

        /**
         * Only hover-enter events on a key with a non-null contentDescription do anything:
         * accessibility focus is requested on that key through reflection, and the event itself is
         * never sent.
         */
        override fun sendAccessibilityEvent(host: View, eventType: Int) {
            if (host.contentDescription != null) {
                if (eventType == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
                    try {
                        val method: Method =
                            View::class.java.getMethod("requestAccessibilityFocus")
                        method.isAccessible = true
                        method.invoke(host)
                    } catch (e: Exception) {
                        // Any failure in the lookup or the call is printed and otherwise ignored,
                        // so that hover moves no focus.
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Returning false without populating means the event carries none of the key's text.
         */
        override fun dispatchPopulateAccessibilityEvent(
            host: View, event: AccessibilityEvent
        ): Boolean {
            return false
        }

        override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
        }

        override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {
        }

        override fun getAccessibilityNodeProvider(host: View): AccessibilityNodeProvider? {
            return null
        }
    }
}
