package jsbridge

import org.robolectric.RuntimeEnvironment
import app.state.AppState
import app.state.AppStateConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class SystemJsApiTest {

    /** Page parameters saved through the JS bridge are read back by key; a null value deletes one. */
    @Test
    fun savedParamsAreReadByKeyAndNullDeletes() {
        AppState.config = AppStateConfig()
        val api = SystemJsApi(WeakReference(RuntimeEnvironment.getApplication()))

        api.saveParams(mapOf("from" to "home", "filter" to mapOf("days" to 7)))
        assertEquals("home", api.resolveKey(mapOf("key" to "from")))
        assertEquals("{\"days\":7}", api.resolveKey(mapOf("key" to "filter")))

        api.saveParams(mapOf("from" to null))
        assertEquals("", api.resolveKey(mapOf("key" to "from")))
        assertEquals("", api.resolveKey(null))
    }
}
