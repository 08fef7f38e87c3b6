/*
 * Holds constant permission descriptions as Triples of a permission string, a Chinese display
 * label and a group, plus Chinese rationale texts for each kind of request. The class is abstract
 * and has no instance members, so callers read everything through the companion object. The
 * rationale strings cover storage, camera, location, voice, notification and calendar.
 */
package app.permission

import android.Manifest
import app.system.PermissionGroup

/**权限设置*/
abstract class PermissionConfig {
    companion object {

        val notificationPermission = Triple(
            Manifest.permission.POST_NOTIFICATIONS,
            "通知",
            PermissionGroup.LOCATION
        )

        /**
         * READ_MEDIA_IMAGES and POST_NOTIFICATIONS are runtime permissions added in Android API
         * level 33.
         */
        val storagePermission = Triple(
            Manifest.permission.READ_MEDIA_IMAGES,
            "存储", PermissionGroup.STORAGE
        )
        val storagePermissionDup = Triple(
            Manifest.permission.READ_MEDIA_IMAGES,
            "存储", PermissionGroup.STORAGE
        )

        /**
         * Coarse and fine location share the LOCATION group and differ only in the permission
         * string and label.
         */
        val coarseLocationPermission =
            Triple(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                "位置",
                PermissionGroup.LOCATION
            )

        val fineLocationPermission = Triple(
            Manifest.permission.ACCESS_FINE_LOCATION,
            "精确位置",
            PermissionGroup.LOCATION
        )

        /**
         * Calendar read and write carry the same label and group.
         */
        val writeCalendarPermission =
            Triple(
                Manifest.permission.WRITE_CALENDAR,
                "日历",
                PermissionGroup.CALENDAR
            )

        val readCalendarPermission =
            Triple(
                Manifest.permission.READ_CALENDAR,
                "日历",
                PermissionGroup.CALENDAR
            )

        val cameraPermission = Triple(
            Manifest.permission.CAMERA,
            "相机",
            PermissionGroup.CAMERA
        )

        /**麦克风*/
        val recordAudioPermission = Triple(
            Manifest.permission.RECORD_AUDIO,
            "录音",
            PermissionGroup.MICROPHONE
        )

        /**
         * Its third element is the Int 0 rather than a PermissionGroup, so this Triple has a
         * different type and cannot share a collection typed by PermissionGroup.
         */
        val installShortcutPermission = Triple(
            "com.android.launcher.permission.INSTALL_SHORTCUT",
            "添加桌面小组件",
            0
        )

        /**
         * Says that album images will be used for discussion posts, avatar changes and sending
         * image messages.
         */
        val storageRationale = "允许后，将可以查看和选择相册里的图片，图片将用于讨论区评论发帖，头像更换，发送图片消息等业务场景。"

        val cameraRationale = "允许后，将 用于拍摄功能，拍摄图片将用于讨论区评论发帖，头像更换，拍照发图等业务场景。"
        val locationRationale = "允许后，将用于定位、位置分享等功能。"

        val voiceRationale = "允许后，将用于语音输入相关功能服务。"

        val notificationRationale = "允许后，将可以给您推送通知和内容。"

        val calendarRationale = "允许后，将用于系统日历事件。"
    }

}
