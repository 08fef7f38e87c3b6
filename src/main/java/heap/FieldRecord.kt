/*
 * Data class pairing a field's name string id with an int type code, constructible only inside
 * this module.
 */
package heap

@Suppress("DataClassPrivateConstructor")
data class FieldRecord internal constructor(
    val nameStringId: Long,
    val type: Int
)
