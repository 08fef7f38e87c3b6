/*
 * Serializable splash payload with a version and an item list, plus internal fields that take
 * their defaults when the decoded input omits them.
 */
package com.cybelio.kmm.business.service.splash.model

import kotlinx.serialization.Serializable

@Serializable
data class SplashData(
    val version: Int = 0,
    var items: List<SplashItem> = emptyList(),

    //InternalData
    val isFromBundle: Boolean = false,
    internal val didShow: Boolean = false,
    internal val dpChannel: Int = 8,
    internal val dpPosition: String = "",
    internal val dpId: Int = 0
)
