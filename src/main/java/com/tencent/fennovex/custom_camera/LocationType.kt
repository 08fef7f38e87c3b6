/*
 * Lists six fixed placements: four corners, BottomCenter and Zoom.
 */
package com.tencent.fennovex.custom_camera

enum class LocationType {
    TopLeft,
    TopRight,
    BottomLeft,
    BottomRight,
    BottomCenter,
    Zoom
}
