/*
 * Gives device brand and model, empty when null, plus the Android SDK level as text.
 */
package reporter

internal object DeviceInfo {

	fun brand(): String {
		return app.sysinfo.DeviceInfo.getBrand() ?: ""

	}

	fun model(): String {
		return app.sysinfo.DeviceInfo.getModel() ?: ""

	}

	fun osVersion(): String = android.os.Build.VERSION.SDK_INT.toString()
}
