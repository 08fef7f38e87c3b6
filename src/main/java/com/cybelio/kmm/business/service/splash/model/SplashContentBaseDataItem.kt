/*
 * Serializable pair of background and content image strings, each defaulting to empty.
 */
package com.cybelio.kmm.business.service.splash.model

import kotlinx.serialization.Serializable

@Serializable
data class SplashContentBaseDataItem(
    val backgroundImage: String = "",
    val contentImage: String = ""
)
