package com.tencent.fennovex.custom_camera

import com.tencent.fennovex.R

/**
 * The custom camera's buttons: where FuncView places each one and the icon it shows there. The
 * bottom-centre button (capture, confirm) and the zoom text take no icon of their own.
 */
enum class ButtonType(val location: LocationType, val iconRes: Int) {
    CANCEL(LocationType.TopLeft, R.drawable.camera_cancel),
    FLASHOFF(LocationType.TopRight, R.drawable.camera_flash_off),
    FLASHON(LocationType.TopRight, R.drawable.camera_flash_on),
    ALBUM(LocationType.BottomLeft, R.drawable.camera_album),
    CAPTURE(LocationType.BottomCenter, 0),
    FLIP(LocationType.BottomRight, R.drawable.camera_flip),
    ZOOM(LocationType.Zoom, 0),
    Back(LocationType.BottomLeft, R.drawable.camera_back),
    Verify(LocationType.BottomCenter, 0),
}
