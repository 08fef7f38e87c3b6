// Stand-in for the short-video app's open SDK: the requests and answers its callback screen receives.
package message

/** A request from the short-video app. */
open class ShareRequest(private val type: Int) {
    fun getType(): Int = type
}

/** An answer of the short-video app; type 4 is a share's answer. */
open class ShareResponse(private val type: Int) {
    fun getType(): Int = type
}
