/*
 * Wraps the Android SystemClock uptime behind one package-level function.
 */
package app.download

import android.os.SystemClock

/**
 * 获取开机至今的时长（不含深度睡眠）
 */
fun uptimeMillis(): Long {
    return SystemClock.uptimeMillis()
}
