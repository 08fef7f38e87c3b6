package app.deviceid

import android.provider.Settings
import app.common2.AppContext
import app.storage.MmkvInitializer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceInfoCollectorTest {

    @Test
    fun deviceIdIsTheAndroidIdFirstSeenAndStaysSo() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        MmkvInitializer.initialize(app)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")

        assertEquals("a1b2c3d4e5f60718", DeviceInfoCollector.getDeviceId())
        // The id chosen is stored: a later android_id does not change it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "ffffeeeeddddcccc")
        assertEquals("a1b2c3d4e5f60718", DeviceInfoCollector.getDeviceId())
        assertEquals("a1b2c3d4e5f60718", DeviceInfoCollector.getInfo().deviceId)
    }
}
