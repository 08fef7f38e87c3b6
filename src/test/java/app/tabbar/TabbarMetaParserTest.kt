/*
 * parseMetaAndCache reports true for a readable tab list and caches its order. It reports false
 * for a truncated one and leaves the cached order as mine, home, steady, advanced.
 */
package app.tabbar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TabbarMetaParserTest {

    /** An unreadable tab list from the server is a fallback: the user's cached bar stays. */
    @Test
    fun unreadableTabListIsNotCached() {
        val list = """{"self_chosen_tab_switch":0,"user_tab_list":[{"tab_code":"mine","tab_name":"M"},""" +
            """{"tab_code":"home","tab_name":"H"},{"tab_code":"steady","tab_name":"S"},{"tab_code":"advanced","tab_name":"A"}]}"""
        assertTrue(TabbarMetaParser.parseMetaAndCache(list).first)
        // The truncated JSON has no list to parse, so nothing replaces what the first call cached.
        assertFalse(TabbarMetaParser.parseMetaAndCache("{\"user_tab_list\":").first)
        assertEquals(listOf("mine", "home", "steady", "advanced"), TabService.getMetaFromDbFirst().second.items.map { it.groupId })
    }
}
