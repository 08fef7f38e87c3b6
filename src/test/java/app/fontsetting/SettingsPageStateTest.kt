package app.fontsetting

import org.junit.Assert.assertEquals
import org.junit.Test
import pager.ObserverRegistry

class SettingsPageStateTest {
    @Test
    fun aTitleChangeRunsTheBindingThatReadItAgain() {
        val observer = ObserverRegistry.instance.create("settings-1")
        val state = SettingsPageState().apply { pagerId = "settings-1" }
        val shown = ArrayList<String>()
        observer.bind { shown.add(state.title) }

        state.title = "字体大小"
        state.title = "字体大小" // the same value again changes nothing
        state.backDisable = true // a property the binding never read

        assertEquals(listOf("", "字体大小"), shown)
        ObserverRegistry.instance.remove("settings-1")
    }
}
