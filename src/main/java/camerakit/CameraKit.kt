package camerakit

/** The zoom steps that the custom camera's zoom button cycles through, within the camera's range. */
val ZOOM_RATIO = listOf(0.5f, 1f, 2f)
