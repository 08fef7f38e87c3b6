/*
 * Serializable mutable holder of an integer switch, defaulting to 0, and an empty-by-default
 * UserTab list.
 */
package com.cybelio.kmm.business.api.tabbar

import kotlinx.serialization.Serializable

@Serializable
data class UserTabList(
    var self_chosen_tab_switch: Int = 0,
    var user_tab_list: MutableList<UserTab> = arrayListOf(),
)
