/*
 * Serializable record pairing a string and an int with a nested TestDataModelItem.
 */
package com.cybelio.kmm.test

import kotlinx.serialization.Serializable

@Serializable
data class TestDataModel(
    val test: String,
    val test2: Int,
    val test3: TestDataModelItem
)
