/*
 * Holds one serializable tab entry, a name and a code, each defaulting to an empty string when
 * absent.
 */
package com.cybelio.kmm.business.api.tabbar.v1

import kotlinx.serialization.Serializable

/**
{
"tab_name": "预约宝",
"tab_code": "Home"
}
 *
 */
@Serializable
data class UserTabV1 (
    val tab_name:String = "",
    val tab_code:String = "",
){
    /**
     * Puts the code before the name, so tab_code "Home" with an empty tab_name gives "Home, ".
     */
    override fun toString(): String {
        return "$tab_code, $tab_name"
    }
}
