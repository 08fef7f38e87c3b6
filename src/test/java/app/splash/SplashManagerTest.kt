package app.splash

import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.KmmModuleRegisterTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.ResultFactory

/** The launcher's splash: on a new install the bundled splash (from the registered native splash module) shows once; once shown, the next start shows none. */
@RunWith(RobolectricTestRunner::class)
class SplashManagerTest {
    @Test
    fun bundledSplashShowsOnce() {
        KmmModuleRegisterTask().create(RuntimeEnvironment.getApplication())
        ResultFactory.FACTORY.getStorage().remove2("SplashDataJsonString")

        try {
            val first = SplashManager.getSplash()!!
            assertEquals(3, first.version)
            assertEquals("file:///android_asset/splash/splash_3.json", first.items.single().contentImagePath)
            SplashManager.saveSplash(first)

            assertNull(SplashManager.getSplash())
        } finally {
            // the next tests start as a new install, with the splash not yet shown
            ResultFactory.FACTORY.getStorage().remove2("SplashDataJsonString")
        }
    }
}
