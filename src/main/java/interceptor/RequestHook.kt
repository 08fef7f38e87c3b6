package interceptor

/**
 * Shows a request's failure message to the user (KToast implements it).
 */
interface RequestHook {
    fun show(msg: String)
}
