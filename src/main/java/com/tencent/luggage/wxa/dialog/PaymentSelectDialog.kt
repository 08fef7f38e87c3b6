/*
 * Dialog with two panes, a selection pane and a pushed pane, that are switched by visibility
 * inside one inflated layout. The flow button hides the selection pane, shows the pushed pane and
 * fires the push listener. The QR button hides the selection pane and fires the QR listener. The
 * pushed pane's cancel button returns to the selection pane. Callers run setup to pick the icon
 * and texts, and must register listeners before clicks or showPushConfirm, because those paths
 * invoke whatever listener is set at that moment.
 */
package com.tencent.luggage.wxa.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.luggage.wxa.jsapi.JsApiComponent
import com.tencent.luggage.wxa.thread.UiThread
import com.tencent.luggage.wxa.util.DisplayUtil
import com.tencent.luggage.wxa.standalone_open_runtime_sdk.R
import com.tencent.mm.plugin.appbrand.widget.dialog.AppBrandDialog
import com.tencent.mm.plugin.appbrand.widget.dialog.ViewSizeUtil
import com.tencent.mm.ui.widget.imageview.WeImageView
import org.json.JSONObject

class PaymentSelectDialog(context: Context) : AppBrandDialog(context) {

    private val selectLayout: LinearLayout
    private val pushedLayout: LinearLayout
    private val closeArea: View
    private val avatar: WeImageView
    private val descWording: TextView
    private val flowButton: Button
    private val qrButton: Button
    private val confirmText: TextView
    private val cancelButton: Button
    private val confirmAvatar: WeImageView
    /**
     * Chosen by setup from the api name and null until setup runs.
     */
    private var style: DialogStyle? = null

    /**
     * Run only from the close area, before notifyCancel.
     */
    private var confirmListener: View.OnClickListener? = null
    /**
     * When null, a QR click still hides the selection pane but starts nothing.
     */
    private var qrListener: (() -> Unit)? = null
    /**
     * Invoked each time the pushed pane is shown, whether by a click or by showPushConfirm.
     */
    private var pushListener: (() -> Unit)? = null

    init {
        setContentView(
                LayoutInflater.from(context).inflate(
                        R.layout.layout_wmpf_wechat_flow_dialog,
                        null
                )
        )

        selectLayout = contentView.findViewById<LinearLayout>(R.id.wmpf_flow_select_layout)
        pushedLayout = contentView.findViewById<LinearLayout>(R.id.wmpf_push_confirm_layout)
        // With attachToRoot true, inflate returns root_content itself, so the close area is looked
        // up inside that parent after the overlay has been added to it.
        closeArea = LayoutInflater.from(context)
                .inflate(
                        R.layout.layout_float_window_right_top_close,
                        contentView!!.findViewById<ViewGroup>(R.id.root_content),
                        true
                )
                .findViewById<View>(R.id.fl_close_area)

        avatar = selectLayout.findViewById(R.id.select_desc_avatar);
        descWording = selectLayout.findViewById(R.id.select_desc_wording);
        flowButton = selectLayout.findViewById(R.id.select_flow_wording);
        qrButton = selectLayout.findViewById(R.id.select_qr_wording);

        confirmText = pushedLayout.findViewById(R.id.confirm_need_operate_on_phone);
        cancelButton = pushedLayout.findViewById(R.id.confirm_cancel_pushed_operation);
        confirmAvatar = pushedLayout.findViewById(R.id.pushed_confirm_avatar);

        flowButton.setOnClickListener { onFlowClick(it) }
        qrButton.setOnClickListener { onQrClick(it) }
        pushedLayout.findViewById<Button>(R.id.confirm_cancel_pushed_operation).setOnClickListener { onCancelPushed(it) }
        // The close area runs confirmListener and then notifyCancel, so callers see it as a
        // cancel.
        closeArea.setOnClickListener { onConfirmClick(it) }

        // Layout params are read on attach. If they are null, the ?. skips resizing entirely.
        contentView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.getLayoutParams()?.apply {
                    // Design size is 303.7 × 326.7 dp, for example about 607 × 653 px on a
                    // density-2 screen before fitting.
                    val sizes = intArrayOf(
                            DisplayUtil.dpToPx(v.context, 303.7f),
                            DisplayUtil.dpToPx(v.context, 326.7f)
                    )
                    // The array is read back after this call, so any limits fitToScreen writes
                    // into it become the final width and height.
                    ViewSizeUtil.fitToScreen(this@PaymentSelectDialog.context, sizes, this@PaymentSelectDialog.context.resources.displayMetrics)
                    height = sizes[1]
                    width = sizes[0]
                    v.requestLayout()
                }
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    fun setConfirmListener(listener: View.OnClickListener) {
        confirmListener = listener
    }

    fun setQrListener(listener: () -> Unit) {
        qrListener = listener
    }

    fun setPushListener(listener: () -> Unit) {
        pushListener = listener
    }

    override fun dismiss() {
        // Posting to the UI thread lets pipeline callbacks running on other threads dismiss the
        // dialog.
        UiThread.runOnUiThread { super.dismiss() }
    }

    private fun onFlowClick(view: View) {
        showPushedLayout()
    }

    private fun onQrClick(view: View) {
        showQrLayout()
    }

    private fun onCancelPushed(view: View) {
        showSelectLayout()
        // The pane switches back first, so the selection pane is visible again when notifyCancel
        // runs.
        notifyCancel();
    }

    private fun onConfirmClick(view: View) {
        confirmListener?.onClick(view)
        notifyCancel();
    }

    private fun showPushedLayout() {
        selectLayout.visibility = View.GONE
        pushedLayout.visibility = View.VISIBLE
        // The listener runs after the switch, so the pushed pane is already visible while the push
        // is in progress.
        pushListener?.invoke();
    }

    private fun showQrLayout() {
        selectLayout.visibility = View.GONE
        // Only the selection pane is hidden here. The pushed pane keeps whatever visibility it
        // had.
        qrListener?.invoke();
    }

    fun showSelectLayout() {
        pushedLayout.visibility = View.GONE
        selectLayout.visibility = View.VISIBLE
    }

    /**
     * Public entry to the pushed pane. It also fires the push listener, so that listener must be
     * set first.
     */
    fun showPushConfirm() {
        showPushedLayout()
    }

    fun setup(
            jsapi: com.tencent.luggage.wxa.jsapi.JsApi,
            component: JsApiComponent,
            args: JSONObject
    ) {

        // Matching is by exact api name. For example, "requestPayment" gets PaymentStyle, and any
        // other name gets DefaultStyle.
        style = if (PaymentStyle.paymentTexts.contains(jsapi.name())) {
            PaymentStyle();
        } else {
            DefaultStyle();
        };

        style!!.apply(this, component, args)
    }

    /**
     * A style fills the avatar icon and the four texts across both panes. It does not change
     * visibility or listeners.
     */
    private interface DialogStyle {
        fun apply(dialog: PaymentSelectDialog, component: JsApiComponent, args: JSONObject)
    }

    private class DefaultStyle : DialogStyle {
        @SuppressLint("ResourceType")
        override fun apply(dialog: PaymentSelectDialog, component: JsApiComponent, args: JSONObject) {
            dialog.avatar.setImageResource(R.drawable.info_circle_regular);
            dialog.descWording.setText(R.string.wmpf_default_select_title_wording)
            dialog.flowButton.setText(R.string.wmpf_default_send_to_phone)
            dialog.qrButton.setText(R.string.wmpf_default_qrcode)
            dialog.confirmText.setText(R.string.wmpf_default_need_operate_on_phone)
        }
    }

    private class PaymentStyle : DialogStyle {
        companion object {
            /**
             * Holds the same three names that PaymentFlow uses to route calls into this dialog.
             */
            val paymentTexts: Array<String> = arrayOf(
                    "requestVirtualPayment",
                    "requestPayment",
                    "requestPaymentToBank"
            )
        }

        @SuppressLint("ResourceType")
        override fun apply(dialog: PaymentSelectDialog, component: JsApiComponent, args: JSONObject) {
            dialog.avatar.setImageResource(R.drawable.filled_wechat_pay);
            dialog.descWording.setText(R.string.wmpf_payment_select_title_wording)
            dialog.flowButton.setText(R.string.wmpf_payment_send_to_phone)
            dialog.qrButton.setText(R.string.wmpf_payment_qrcode);
            dialog.confirmText.setText(R.string.wmpf_payment_need_operate_on_phone)
        }
    }

}
