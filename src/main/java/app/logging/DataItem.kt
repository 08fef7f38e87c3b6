/*
 * Puts the constructor's timestamp, message and fields into the inherited record() under fixed
 * keys, then returns record().
 */
package app.logging

import app.record.EventRecord

data class DataItem(
    private val timestamp: Long,
    private val message: String,
    private val fields: String

) : RecordBase() {
    fun build(): EventRecord {
        // Set attributes to the event record
        record().putLong("timestamp", timestamp)
        record().putString("message", message)
        record().putString("fields", fields)

        return record()
    }
}
