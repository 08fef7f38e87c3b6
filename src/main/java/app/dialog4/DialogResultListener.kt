package app.dialog4

/** Receives the result of an [ActionDialog]. */
interface DialogResultListener {
    fun onResult(result: DialogResult)
}
