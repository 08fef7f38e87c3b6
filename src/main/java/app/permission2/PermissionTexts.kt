/*
 * Holds pairs of a permission identifier and its Chinese display name, plus Chinese hint texts
 * that explain why image, camera, location and audio access are asked for.
 */
package app.permission2

import android.Manifest

class PermissionTexts {

    companion object {

        // 权限
        val notificationPermission = Pair("notification", "通知")
        val readStoragePermission = Pair(Manifest.permission.READ_EXTERNAL_STORAGE, "存储")
        /**
         * Read and write storage share one display name, so both map to the same label.
         */
        val writeStoragePermission = Pair(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储")
        val coarseLocationPermission = Pair(Manifest.permission.ACCESS_COARSE_LOCATION, "位置")
        val fineLocationPermission = Pair(Manifest.permission.ACCESS_FINE_LOCATION, "精确位置")
        /**
         * Private entries here and in the hints below can be reached only inside this class.
         */
        private val phoneStatePermission = Pair(Manifest.permission.READ_PHONE_STATE, "电话")
        val cameraPermission = Pair(Manifest.permission.CAMERA, "相机")
        val recordAudioPermission = Pair(Manifest.permission.RECORD_AUDIO, "录音")

        //权限描述
        val imagePermissionHint = "允许后，将可以查看和选择相册里的图片，图片将用于讨论区评论发帖，头像更换等业务场景。"
        val cameraPermissionHint = "允许后，将用于拍摄功能，拍摄图片将用于讨论区评论发帖，头像更换等业务场景。"
        private val locationPermissionHint = "允许后，将用于定位、位置分享等功能。"
        private val audioPermissionHint = "允许后，将用于语音功能。"
    }

}
