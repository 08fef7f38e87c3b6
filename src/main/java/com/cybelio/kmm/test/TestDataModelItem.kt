/*
 * Serializable record holding a string and a boolean, nested inside TestDataModel.
 */
package com.cybelio.kmm.test

import kotlinx.serialization.Serializable

@Serializable
data class TestDataModelItem (
    val item: String,
    val test2: Boolean
)
