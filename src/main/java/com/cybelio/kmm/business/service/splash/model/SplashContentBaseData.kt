/*
 * Splash content payload whose fields all have defaults, so absent JSON keys decode to empty
 * values.
 */
package com.cybelio.kmm.business.service.splash.model

import kotlinx.serialization.Serializable

@Serializable
data class SplashContentBaseData(
  val items: List<SplashContentBaseDataItem> = emptyList(),
  val version: Int = 0,
  val appVersion: String = "",
  val platforms: List<String> = emptyList(),
)
