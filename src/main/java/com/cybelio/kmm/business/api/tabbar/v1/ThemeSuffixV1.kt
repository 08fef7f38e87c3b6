package com.cybelio.kmm.business.api.tabbar.v1

import kotlinx.serialization.Serializable

/**
{
"light" : "",
"dark"  : "_dark"
}
 */
@Serializable
data class ThemeSuffixV1(
    val light: String = "",
    val dark: String = "_dark"
)
