package com.cybelio.kmm.cos

/**
 * Unlike CosTempConfig, not serializable; equality compares key, lable and state.
 */
data class AuditResult(val key: String, val lable: String, val state: Constants.AUDITING_RESULT) {
    // The names that the file service reads.
    val label: String get() = lable
    val category: Constants.AUDITING_RESULT get() = state
}
