/*
 * Runs DeviceInfoCollector under Robolectric, with AppContext and MMKV storage set up before any
 * collector call, and checks two cases. First, the device id is the android_id seen on the first
 * request and stays the same for later calls. Second, an IMEI that the telephony service refuses
 * leaves an empty string in both createDeviceInfo and DeviceInfo.updateDeviceData.
 */
package app.deviceid

import android.Manifest
import android.provider.Settings
import android.telephony.TelephonyManager
import app.common2.AppContext
import app.storage.MmkvInitializer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceInfoCollectorTest {

    @Test
    fun deviceIdIsTheAndroidIdFirstSeenAndStaysSo() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        MmkvInitializer.initialize(app)
        // This value must be in place before the first getDeviceId, because that call fixes the
        // id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")

        assertEquals("a1b2c3d4e5f60718", DeviceInfoCollector.getDeviceId())
        // The id chosen is stored: a later android_id does not change it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "ffffeeeeddddcccc")
        assertEquals("a1b2c3d4e5f60718", DeviceInfoCollector.getDeviceId())
        // getInfo carries the same id as getDeviceId.
        assertEquals("a1b2c3d4e5f60718", DeviceInfoCollector.getInfo().deviceId)
    }

    /** From Android 10 getImei throws for an app holding only READ_PHONE_STATE: the IMEI is then empty, no crash. */
    @Test
    fun imeiRefusedByThePlatformLeavesItEmpty() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        MmkvInitializer.initialize(app)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // The app holds READ_PHONE_STATE, but setting the shadow TelephonyManager's own flag to
        // false makes its getImei throw a SecurityException.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setReadPhoneStatePermission(false)

        assertEquals("", DeviceInfoCollector.createDeviceInfo().imei)
        assertEquals("", DeviceInfo.updateDeviceData().imei)
    }
}
