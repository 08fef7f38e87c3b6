package faceauth

/**
 * Result of a face check started through ISafeCenterService.startFaceAuth: the pair holds the
 * result code (0 on success) and the reason text.
 */
interface FaceAuthCallback {
    fun onResult(t: Pair<*, *>)
}

/** The name SafeCenterService gives the same callback. */
typealias FaceAuthListener = FaceAuthCallback
