/*
 * Serializable tab entry with name and code fields, each defaulting to an empty string.
 */
package com.cybelio.kmm.business.api.tabbar

import kotlinx.serialization.Serializable

@Serializable
data class UserTab(
    val tab_name: String = "",
    val tab_code: String = "",
) {
    override fun toString(): String {
        // Code comes first, so code "A" with name "B" gives "A, B".
        return "$tab_code, $tab_name"
    }
}
