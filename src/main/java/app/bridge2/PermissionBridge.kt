/*
 * Maps five permission names used by the bridge (camera, photo, notification, microphone and
 * location) to Android checks and requests. Results are reported as Ints: 1 granted, 2 denied, 0
 * for an unknown name. checkPermissionStatus answers synchronously from PermissionUtils, or from
 * NotificationManagerCompat for notifications. requestPermission starts an LCTPermission request
 * with a permission and rationale pair from PermissionConfig and reports back through the nested
 * PermissionCallback. isKnownPermission accepts the same five names the other two methods handle.
 */
package app.bridge2

import android.Manifest
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.permission.PermissionConfig
import com.tencent.fennovex.widget.widget.permission.LCTPermission
import permissions.PermissionCallback as PermissionResultCallback
import permissions.PermissionUtils

class PermissionBridge {
    fun isKnownPermission(permission: String): Boolean {
        return when (permission) {
            "camera", "photo", "notification", "microphone", "location" -> true
            else -> false
        }
    }

    fun checkPermissionStatus(context: Context, permission: String): Int {
        // null marks an unknown name, so that the final when can tell it apart from a denied
        // result.
        val isGranted: Boolean? = when (permission) {
            "camera" -> {
                PermissionUtils.isGranted(context, Manifest.permission.CAMERA)
            }
            "photo" -> {
                // Photo access passes the media-images permission together with both
                // external-storage permissions in a single check.
                PermissionUtils.isGranted(
                    context,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
            "notification" -> {
                val notificationManager = NotificationManagerCompat.from(context)
                // Notification status comes from the app-level enabled flag rather than a runtime
                // permission grant.
                notificationManager.areNotificationsEnabled()
            }
            "microphone" -> {
                PermissionUtils.isGranted(
                    context,
                    Manifest.permission.RECORD_AUDIO
                )
            }
            "location" -> {
                PermissionUtils.isGranted(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
            else -> {
                null
            }
        }
        // 1 = 已授权，2 = 未授权，0 = 未知权限
        return when (isGranted) {
            true -> 1
            false -> 2
            else -> 0
        }
    }

    /**
     * Adapts PermissionResultCallback to the Int convention. onDenied gives 2 after running the
     * base handling, and onGranted gives 1 without looking at its arguments.
     */
    class PermissionCallback(private val callback: (Int) -> Unit) : PermissionResultCallback {
        override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
            super.onDenied(permissions, doNotAskAgain)
            callback.invoke(2)
        }

        override fun onGranted(permissions: List<String>, all: Boolean) {
            callback.invoke(1)
        }
    }

    fun requestPermission(context: Context, permission: String?, callback: (Int) -> Unit) {
        // Each known name maps to a permission and rationale pair, and an unknown or null name
        // maps to null.
        val pair = when (permission) {
            "camera" -> {
                PermissionConfig.cameraPermission to
                    PermissionConfig.cameraRationale
            }
            "photo" -> {
                PermissionConfig.storagePermission to
                    PermissionConfig.storageRationale
            }
            "notification" -> {
                PermissionConfig.notificationPermission to
                    PermissionConfig.notificationRationale
            }
            "microphone" -> {
                PermissionConfig.recordAudioPermission to
                    PermissionConfig.voiceRationale
            }
            "location" -> {
                PermissionConfig.coarseLocationPermission to
                    PermissionConfig.locationRationale
            }
            else -> {
                null
            }
        }
        if (pair != null) {
            val lctPermission = LCTPermission()
            lctPermission.requestSingle(context,
                pair.first,
                pair.second,
                PermissionCallback(
                    callback
                )
            )
        } else {
            // An unknown or null name answers 0 at once, without showing any prompt.
            callback.invoke(0)
        }
    }

    companion object {
    }
}
