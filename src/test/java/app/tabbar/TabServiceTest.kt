package app.tabbar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TabServiceTest {

    /**
     * The user's tab list (as the KMM tab services save it) orders and names the bar once, and
     * the merged meta is cached; a list that breaks the rules falls back to the built-in bar.
     */
    @Test
    fun userTabListOrdersTheBarAndFallsBackOnBadLists() {
        TabService.saveUserTabList(
            """{"self_chosen_tab_switch":1,"user_tab_list":[{"tab_code":"home","tab_name":"H"},""" +
                """{"tab_code":"advanced","tab_name":"A"},{"tab_code":"steady","tab_name":""},{"tab_code":"mine","tab_name":"M"}]}"""
        )
        val (fromCgi, meta) = TabService.fetchAndCacheMeta()
        assertTrue(fromCgi)
        assertEquals(listOf("home", "advanced", "steady", "mine"), meta.items.map { it.groupId })
        assertEquals(listOf("H", "A", "稳健理财", "M"), meta.items.map { it.text })
        assertFalse(TabService.hasUserTabList())
        // The cache keeps that order for the next start.
        assertEquals(meta.items.map { it.groupId }, TabService.getMetaFromDbFirst().second.items.map { it.groupId })

        // Three distinct tabs fail the 4..5 rule: the built-in bar, with the chosen tab that the
        // user's switch asks for, left out of the cache.
        TabService.saveUserTabList(
            """{"self_chosen_tab_switch":1,"user_tab_list":[{"tab_code":"home","tab_name":"H"},""" +
                """{"tab_code":"home","tab_name":"H"},{"tab_code":"steady","tab_name":"S"},{"tab_code":"mine","tab_name":"M"}]}"""
        )
        val (ok, fallback) = TabService.fetchAndCacheMeta()
        assertFalse(ok)
        assertEquals(listOf("home", "steady", "advanced", "chosen", "mine"), fallback.items.map { it.groupId })
        assertEquals(meta.items.map { it.groupId }, TabService.getMetaFromDbFirst().second.items.map { it.groupId })
    }

    /** An unreadable stored list falls back to the built-in bar without replacing the cached one. */
    @Test
    fun unreadableUserTabListKeepsTheCachedBar() {
        TabService.saveUserTabList(
            """{"self_chosen_tab_switch":0,"user_tab_list":[{"tab_code":"mine","tab_name":"M"},""" +
                """{"tab_code":"home","tab_name":"H"},{"tab_code":"steady","tab_name":"S"},{"tab_code":"advanced","tab_name":"A"}]}"""
        )
        assertTrue(TabService.fetchAndCacheMeta().first)
        TabService.saveUserTabList("{\"user_tab_list\":")
        assertFalse(TabService.fetchAndCacheMeta().first)
        assertEquals(listOf("mine", "home", "steady", "advanced"), TabService.getMetaFromDbFirst().second.items.map { it.groupId })
    }
}
