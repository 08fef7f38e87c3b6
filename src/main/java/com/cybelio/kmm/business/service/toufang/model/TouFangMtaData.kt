/*
 * Holds a flat set of string fields that kotlinx.serialization encodes and decodes as one object.
 */
package com.cybelio.kmm.business.service.toufang.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to an empty string, so input missing a key still decodes.
 */
@Serializable
data class TouFangMtaData(
    val item_id1: String = "",
    val item_type1: String = "",
    val item_index1: String = "",
    val item_pool: String = "",
    val page_id: String = "",
    val page_code: String = "",
    val position_id: String = "",
    val position_code: String = "",
    val tg_code: String = "",
    val rcmd_scene_id: String = "",
)
