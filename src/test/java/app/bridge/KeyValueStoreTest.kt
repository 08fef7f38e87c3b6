package app.bridge

import app.config.ConfigCenter
import app.storage.MmkvInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KeyValueStoreTest {

    @Test
    fun pageStorageWritesReadsAndRemovesInTheGuestsStore() {
        // As KBusinessEntry does at start.
        MmkvInitializer.initialize(RuntimeEnvironment.getApplication())
        val store = KeyValueStore()

        assertNull(store.get<String>("js_theme"))
        store.put("js_theme", "dark")
        assertEquals("dark", store.get<String>("js_theme"))
        // With no login the page values live in the app's global settings store.
        assertEquals("dark", ConfigCenter.getInstance().getString("js_theme", null))

        store.remove("js_theme")
        assertNull(store.get<String>("js_theme"))
    }
}
