/*
 * Serializable suffix pair, defaulting to "" for light and "_dark" for dark.
 */
package com.cybelio.kmm.business.api.tabbar

import kotlinx.serialization.Serializable

@Serializable
data class ThemeSuffix(val light: String = "", val dark: String = "_dark")
