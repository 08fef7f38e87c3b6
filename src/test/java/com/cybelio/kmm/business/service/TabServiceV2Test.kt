package com.cybelio.kmm.business.service

import app.config.ConfigCenter
import app.gray.TabSwitch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.signIn
import testutil.signOut
import testutil.startAppBackend
import testutil.waitOnMain

@RunWith(RobolectricTestRunner::class)
class TabServiceV2Test {

    /** With the V2 switch on, the second tab service answers the signed-in user's own tab order. */
    @Test
    fun secondTabServiceAnswersTheSignedInUsersTabList() {
        val server = startAppBackend()
        try {
            ConfigCenter.getInstance().putBoolean(TabSwitch.KEY, true)
            // a guest's fresh service: its start fetch answers at once (the registry's may still wait)
            signOut()
            val service = TabServiceV2()
            signIn("100001")
            val order = listOf("home", "mine", "advanced", "steady")
            service.notifyScene(
                "login",
                """{"self_chosen_tab_switch":1,"user_tab_list":[""" +
                    order.joinToString(",") { """{"tab_code":"$it","tab_name":"$it"}""" } + "]}"
            )
            waitOnMain { service.tabbarMeta?.items?.map { it.groupId } == order }
            assertEquals(order, service.tabbarMeta?.items?.map { it.groupId })
            signOut()
        } finally {
            server.stop()
        }
    }
}
