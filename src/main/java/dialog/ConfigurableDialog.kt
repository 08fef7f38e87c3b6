/*
 * Dialog that takes its cancel behaviour, window gravity, extra window flags and background from a
 * DialogConfig, and stretches its window to the screen width whenever content is set. The window
 * steps in bindConfig and applyFullWidth are skipped if the dialog has no window.
 */
package dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.deviceid.ScreenUtils
import app.dialog3.DialogController
import com.tencent.fennovex.widgetframework_impl.dialogv2.model.DialogModel
import fe.BackgroundRes
import oe.DialogConfig

class ConfigurableDialog(context: Context, themeResId: Int) :
        Dialog(context, themeResId), DialogController {

    // set in bindConfig
    private var activity: Activity? = null

    fun bindConfig(dialogContext: DialogModel.Context, config: DialogConfig) {
        setCancelable(config.cancelable)
        setCanceledOnTouchOutside(config.canceledOnTouchOutside)

        window?.apply {
            attributes.gravity = config.gravity
            // Config flags are ORed into the existing window flags, so flags that are already set
            // stay on.
            attributes.flags = attributes.flags or config.flags
            setBackgroundDrawableResource(BackgroundRes.DEFAULT)
        }

        // Stays null when the dialog context's object is not an Activity.
        activity = dialogContext.a() as? Activity
    }

    override fun dismiss() {
        super.dismiss()
        Log.d("Alex", "dialog dismiss", RuntimeException())
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        applyFullWidth()
    }

    override fun setContentView(@LayoutRes layoutResId: Int) {
        super.setContentView(layoutResId)
        applyFullWidth()
    }

    override fun setContentView(
        view: View,
        params: ViewGroup.LayoutParams?
    ) {
        super.setContentView(view, params)
        applyFullWidth()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Clearing the background replaces the one bindConfig set, so whichever of bindConfig and
     * setContentView runs last decides the background.
     */
    private fun applyFullWidth() {
        window?.apply {
            // Reassigning attributes, not only editing them, makes the window apply the new width.
            attributes = attributes.apply {
                width = ScreenUtils.screenWidth(this@ConfigurableDialog.context)
            }
            setBackgroundDrawable(null)
        }
    }

    companion object

}
