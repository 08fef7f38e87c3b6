/*
 * getTheme takes a page name and a night flag and chooses the palette and the asset folder. true
 * gives dark mode, a black background and assets under dark/, while null gives light assets.
 */
package app.theme

import app.fensavio.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ThemeSelectorTest {
    @Test
    fun nightModePicksTheDarkPaletteAndItsAssets() {
        val dark = ThemeSelector.getTheme("playerPanel", true)
        assertTrue(dark.isDarkMode)
        // 0xff000000 is opaque black: alpha ff and all colour channels zero.
        assertEquals(Color(0xff000000), dark.backgroundColor)
        assertEquals("assets://playerPanel/dark/close.png", dark.pageAssetsUrl("close.png"))

        // no saved setting counts as day mode
        val light = ThemeSelector.getTheme("playerPanel", null)
        assertFalse(light.isDarkMode)
        assertEquals("assets://playerPanel/light/close.png", light.pageAssetsUrl("close.png"))
    }
}
