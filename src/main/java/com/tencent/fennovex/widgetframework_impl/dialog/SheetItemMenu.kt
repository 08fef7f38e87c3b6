/*
 * Bottom-sheet dialog that only inflates its layout; initViews binds nothing, so all content comes
 * from the layout resource.
 */
package com.tencent.fennovex.widgetframework_impl.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import app.deviceid.DeviceInfo
import res.DialogLayouts
import res.DialogStyles

class SheetItemMenu(context: Context) : BaseDialog(context, DialogStyles.bottomSheetDialog) {

    private fun initViews() {
    }

    override fun createWindowParams(window: Window): WindowManager.LayoutParams {
        // Places the window at the bottom at screen width by editing its current attributes.
        return window.attributes.let {
            it.gravity = Gravity.BOTTOM
            it.width = DeviceInfo.getScreenWidth(context)
            it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DialogLayouts.sheetItemMenu)
        initViews()
    }

    companion object
}
