package actionsheet

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A bottom sheet of choices: rows of text, in the order added, with optional separators. Tapping a
 * row closes the sheet and then runs its listener.
 */
class ActionSheetBuilder private constructor(private val activity: Activity) {
    private val rows = mutableListOf<Pair<String, View.OnClickListener?>?>()
    private var cancelable = true

    companion object {
        @JvmStatic
        fun create(activity: Activity): ActionSheetBuilder = ActionSheetBuilder(activity)
    }

    fun addItem(text: String?, listener: View.OnClickListener?): ActionSheetBuilder {
        rows.add(text.orEmpty() to listener)
        return this
    }

    fun addAction(text: String, listener: View.OnClickListener?): ActionSheetBuilder = addItem(text, listener)

    fun addSeparator(): ActionSheetBuilder {
        rows.add(null)
        return this
    }

    fun addDivider(): ActionSheetBuilder = addSeparator()

    fun setCancelable(cancelable: Boolean): ActionSheetBuilder {
        this.cancelable = cancelable
        return this
    }

    fun show(): AlertDialog {
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val dialog = AlertDialog.Builder(activity).setView(list).setCancelable(cancelable).create()
        val density = activity.resources.displayMetrics.density
        for (row in rows) {
            if (row == null) {
                list.addView(View(activity).apply { setBackgroundColor(Color.LTGRAY) },
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (8 * density).toInt()))
                continue
            }
            list.addView(TextView(activity).apply {
                text = row.first
                gravity = Gravity.CENTER
                textSize = 17f
                setTextColor(Color.BLACK)
                setPadding(0, (14 * density).toInt(), 0, (14 * density).toInt())
                setOnClickListener { v ->
                    dialog.dismiss()
                    row.second?.onClick(v)
                }
            })
        }
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.show()
        return dialog
    }
}
