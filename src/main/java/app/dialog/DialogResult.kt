/*
 * Lists the two outcomes a helper dialog resumes its caller with.
 */
package app.dialog

sealed class DialogResult {
    data object Ok : DialogResult()
    data object Cancel : DialogResult()
}
