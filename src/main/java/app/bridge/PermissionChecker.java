/*
 * Maps a permission name to an Android permission check and returns a three-state code. Location
 * and photo each pass two permissions to PermissionUtils. Notification reads the system
 * notification setting through NotificationManagerCompat instead.
 */
package app.bridge;

import android.Manifest;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import permission.PermissionUtils;

/**
 * 权限检查
 */
public class PermissionChecker {
    public int checkPermission(Context context, String permissionType) {
        // Kept as a boxed Boolean so an unmatched name stays null and yields 0.
        Boolean flag = null;
        // A null permissionType makes this string switch throw NullPointerException.
        switch (permissionType) {
            case "microphone": //麦克风
                flag = PermissionUtils.hasPermissions(context, Manifest.permission.RECORD_AUDIO);
                break;
            case "camera": //相机
                flag = PermissionUtils.hasPermissions(context, Manifest.permission.CAMERA);
                break;
            case "location": //定位
                flag = PermissionUtils.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case "photo"://相册
                flag = PermissionUtils.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case "notification": {
                flag = NotificationManagerCompat.from(context).areNotificationsEnabled();
                break;
            }
        }
        // 0 未知类型，1 已授权，2 未授权
        int flagInt = 0;
        if (flag != null) {
            flagInt = flag ? 1 : 2;
        }
        return flagInt;
    }
}
