/*
 * Builds the capture file name from the fold screen's expanded state.
 */
package screenshot

import com.tencent.fennovex.foldscreen.FoldScreenManager

abstract class ScreenCapture {

    companion object {
        fun getCapturePath(): String{
            return "${FoldScreenManager.getExpanded()}_capture.jpg"
        }
    }

}
