/*
 * Shows a bottom-anchored dialog whose title, images, HTML content and buttons come from a JSON
 * style, and turns the user's choice into a DialogResult. The companion's suspending showDialog
 * builds and shows the dialog, then waits until the listener it installs receives a first result.
 * Every button handler and the dismiss listener report through that listener. With exclusive set,
 * a tracked showing dialog is dismissed first, and the new one becomes the shared instance that
 * its listener clears when it finishes.
 */
package app.dialog4

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.deviceid.DeviceInfo
import app.util5.ImageUtils
import com.cybelio.kmm.kjson.GsonHelper
import com.tencent.fennovex.widgetframework_impl.dialog.BaseDialog
import com.tencent.fennovex.widgetframework_impl.dialogv2.factory.product.Style
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import dialogres.DialogLayouts
import dialogres.DialogStyles
import dialogres.DialogViewIds

class ActionDialog(
    context: Context,
    private val jsonData: String,
    private val listener: DialogResultListener
) : BaseDialog(context, DialogStyles.DEFAULT) {

    /**
     * Reuses the window's current attributes, pinning the dialog to the bottom edge with the
     * screen width reported by DeviceInfo.
     */
    override fun createWindowParams(window: Window): WindowManager.LayoutParams {
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = DeviceInfo.getScreenWidth(context)
        return lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DialogLayouts.actionDialog)
        bindStyle()
    }

    private fun bindStyle() {
        // When parsing yields null, nothing is bound: texts stay as laid out and no button gets a
        // click listener.
        val style = GsonHelper.fromJson(jsonData, Style::class.java)

        style?.let {
            if (it.title != null) {
                val tvTitle: TextView = findViewById(DialogViewIds.title)
                tvTitle.text = it.title
            }

            val ivTop: ImageView = findViewById(DialogViewIds.topImage)
            // The image view is shown only for a non-empty URL, and the bitmap arrives later
            // through the load callback.
            if (!TextUtils.isEmpty(it.icon)) {
                ivTop.visibility = View.VISIBLE
                ImageUtils.loadImage(context, it.icon) { success: Boolean, errorCode: Int, errorMsg: String?, bitmap: Bitmap? ->
                    showTopImage(ivTop, success, errorCode, errorMsg, bitmap)
                }
            }

            val ivBottom: ImageView = findViewById(DialogViewIds.bottomImage)
            if (!TextUtils.isEmpty(it.headerImg)) {
                ivBottom.visibility = View.VISIBLE
                ImageUtils.loadImage(
                    context, it.headerImg
                ) { success: Boolean, errorCode: Int, errorMsg: String?, bitmap: Bitmap? ->
                    showBottomImage(
                        ivBottom, success, errorCode, errorMsg, bitmap
                    )
                }
            }

            val content = it.content
            if (content != null) {
                val tvContent: TextView = findViewById(DialogViewIds.content)
                tvContent.movementMethod = LinkMovementMethod.getInstance()
                // Html.fromHtml treats plain newlines as spaces, so each becomes a break tag
                // first; for example "a\nb" becomes "a<br />b" and renders on two lines.
                val text = content.replace("\n", "<br />")
                tvContent.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            }

            val tvConfirm: TextView = findViewById(DialogViewIds.confirm)
            tvConfirm.text = it.confirmBtn
            tvConfirm.setOnClickListener { v: View -> onConfirmClick(v) }
            // The label decides visibility, while the click listener is attached either way.
            tvConfirm.visibility = if (!TextUtils.isEmpty(it.confirmBtn)) View.VISIBLE else View.GONE

            val tvCancel: TextView = findViewById(DialogViewIds.cancel)
            tvCancel.text = it.cancelBtn
            // This button reports a click with what 0 carrying the style's confirmUrl, and only
            // the close view sends a cancel result.
            tvCancel.setOnClickListener { v: View -> onLinkClick(it.confirmUrl, v) }
            tvCancel.visibility = if (TextUtils.isEmpty(it.cancelBtn)) View.GONE else View.VISIBLE
            val ivClose: View = findViewById(DialogViewIds.close)
            ivClose.setOnClickListener { v: View -> onCancelClick(v) }
        }
    }

    private fun onLinkClick(link: String?, v: View) {
        // The result is reported before dismiss, so the cancel that the dismiss listener then
        // sends is ignored by showDialog.
        listener.onResult(DialogResult.DialogResultClick(0, link))
        this.dismiss()
    }

    private fun onCancelClick(v: View) {
        listener.onResult(DialogResult.DialogResultCancel)
        this.dismiss()
    }

    private fun showTopImage(
        iv: ImageView, success: Boolean, errorCode: Int, errorMsg: String?, bitmap: Bitmap?
    ) {
        // The bitmap is set as delivered, so a null bitmap from a failed load leaves the visible
        // view empty.
        iv.setImageBitmap(bitmap)
    }

    private fun showBottomImage(
        iv: ImageView, success: Boolean, errorCode: Int, errorMsg: String?, bitmap: Bitmap?
    ) {
        iv.setImageBitmap(bitmap)
    }

    private fun onConfirmClick(v: View) {
        listener.onResult(DialogResult.DialogResultClick(1))
        this.dismiss()
    }

    companion object {
        private var instance: ActionDialog? = null

        /**
         * Resumes with the dialog's first result, or at once with a fail result carrying jsonData
         * if building or showing throws.
         */
        suspend fun showDialog(context: Context, jsonData: String, exclusive: Boolean): DialogResult = suspendCoroutine {
            // Dismissing the tracked dialog runs its dismiss listener, which clears instance and,
            // unless it already had a result, resumes its own caller with a cancel.
            if ((exclusive && instance != null) && (instance?.isShowing == true)) {
                instance?.dismiss()
            }
            // A continuation may be resumed only once, and a second resume would throw. This flag
            // stops the dismiss listener's cancel, which follows every button result, from
            // resuming it again.
            var resumed = false
            try {
                lateinit var dialog: ActionDialog
                dialog = ActionDialog(context, jsonData,
                                          listener = object : DialogResultListener {
                                              override fun onResult(result: DialogResult) {
                                                  // Cleared only when this dialog is the tracked
                                                  // one.
                                                  if (instance === dialog) {
                                                      instance = null
                                                  }
                                                  if (!resumed) {
                                                      resumed = true
                                                      it.resume(result)
                                                  }
                                              }
                                          })
                // Any dismissal not preceded by a button result, whatever its cause, resumes the
                // caller with a cancel.
                dialog.setOnDismissListener { _ -> dialog.listener.onResult(DialogResult.DialogResultCancel) }
                dialog.show()
                if (exclusive) {
                    // Tracking starts only after show returns, so a failed show leaves instance
                    // untouched.
                    instance = dialog
                }
            } catch (e: Exception) {
                e.printStackTrace()
                it.resume(DialogResult.DialogResultFail(jsonData))
            }
        }
    }
}
