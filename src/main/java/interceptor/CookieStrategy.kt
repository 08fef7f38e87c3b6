package interceptor

/**
 * The loading indicator of a request (KLoading implements it): shown when the request starts and
 * dismissed when its answer or failure arrives.
 */
interface CookieStrategy {
    fun show()

    fun dismiss()
}
