/*
 * Sealed outcome of a dialog: the Cancel singleton, or Done carrying a pair.
 */
package com.cybelio.widget

sealed class DialogResult {
    data object Cancel : DialogResult()

    data class Done(private val pwd: String, val result: Pair<*, *>) : DialogResult() {

    }
}
