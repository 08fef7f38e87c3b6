package tabs

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KmmTabServiceTest {

    /** The tab service that the main screen asks ("kmm/tabService") gives the built-in tabs; a user's saved tab list orders them once a login names the user. */
    @Test
    fun registeredServiceGivesTheTabsOfTheUser() {
        val service = getTabService()
        assertEquals(listOf("home", "steady", "advanced", "mine"), service.tabbarMeta.items.map { it.groupId })

        service.saveTabList(
            """{"self_chosen_tab_switch":1,"user_tab_list":[{"tab_code":"home","tab_name":"H"},""" +
                """{"tab_code":"advanced","tab_name":"A"},{"tab_code":"steady","tab_name":"S"},{"tab_code":"mine","tab_name":"M"}]}"""
        )
        service.setUserId("10001")
        assertEquals(listOf("home", "advanced", "steady", "mine"), service.tabbarMeta.items.map { it.groupId })
    }
}
