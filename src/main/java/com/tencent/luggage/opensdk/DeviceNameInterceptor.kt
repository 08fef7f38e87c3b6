/*
 * Picks a device name for the open SDK by trying sources in turn and keeping the first non-empty
 * one, with the device model as the last fallback. The companion exposes the single resolver
 * object.
 */
package com.tencent.luggage.opensdk

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.provider.Settings

import com.tencent.luggage.wxa.util.AppContext
import com.tencent.luggage.wxa.util.Log2

/**
 * Resolves the device name reported to the open SDK.
 */
interface DeviceNameInterceptor {
    companion object {
        val resolver = DeviceNameResolver
    }

    object DeviceNameResolver {
        @SuppressLint("MissingPermission")
        fun getDeviceName(): String {
            // The secure bluetooth_name setting is read first; if that throws, the Bluetooth
            // adapter's name is used, and empty when there is no adapter or it also throws.
            var appName: String = try {
                Settings.Secure.getString(AppContext.getContext().contentResolver, "bluetooth_name")
            } catch (e: Exception) {
                try {
                    BluetoothAdapter.getDefaultAdapter()?.name ?: ""
                } catch (e: Exception) {
                    ""
                }
            }

            // The global device_name setting is read only on API 25 (N_MR1) and later.
            if (appName.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                appName = Settings.Global.getString(AppContext.getContext().contentResolver, "device_name") ?: ""
            }

            if (appName.isEmpty()) {
                // The model is used only when every earlier source gave an empty name.
                appName = com.tencent.luggage.wxa.device.DeviceInfo.getModel()
            }

            Log2.d("Luggage.OpenSDKJsApiDeviceNameInterceptor", "get device name $appName for opensdk")

            return appName
        }
    }
}
