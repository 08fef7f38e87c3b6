/*
 * Base dialog that back and outside touches cannot dismiss, and whose window layout each subclass
 * supplies.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

/**
 * description: 不可取消的 Dialog，setContentView 之后由子类提供窗口布局参数
 */
abstract class LayoutDialog(context: Context, theme: Int) : Dialog(context, theme) {

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, so the behaviour applies to every subclass.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Only this layout resource overload applies the subclass parameters; setContentView with a
     * View keeps the default window attributes.
     */
    override fun setContentView(view: Int) {
        super.setContentView(view)
        getWindow()?.let {
            it.attributes = createLayoutParams(it)
        }
    }

    abstract fun createLayoutParams(window: Window): WindowManager.LayoutParams

}
