package com.cybelio.kmm.business.service

import app.config.ConfigCenter
import app.gray.TabSwitch
import com.cybelio.kmm.business.helper.KCookieHelper
import registry.ServiceRegistry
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

    /** A signed-in user's start fetch takes the tab order from the user's profile on the back end (tab_list). */
    @Test
    fun startFetchTakesTheTabListFromTheUsersProfile() {
        val server = startAppBackend()
        try {
            ConfigCenter.getInstance().putBoolean(TabSwitch.KEY, true)
            server.addWxCode("wx-code-tabs", "openid-tabs", "", "")
            var login: Int? = null
            (ServiceRegistry.get("kmm/loginService") as LoginService).login("wx-code-tabs", mapOf(), null, null) { res, _ -> login = res }
            waitOnMain { login != null }
            val order = listOf("home", "advanced", "steady", "mine")
            server.setTabList(KCookieHelper.getCookieInfo().getUserId(), """{"self_chosen_tab_switch":0,"user_tab_list":[""" +
                order.joinToString(",") { """{"tab_code":"$it","tab_name":"$it"}""" } + "]}")

            val service = TabServiceV2()
            waitOnMain { service.tabbarMeta?.items?.map { it.groupId } == order }
            assertEquals(order, service.tabbarMeta?.items?.map { it.groupId })
            signOut()
        } finally {
            server.stop()
        }
    }
}
