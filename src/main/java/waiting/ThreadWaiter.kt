/*
 * Declares two main-thread boolean queries together with paired toWait and toNotify calls.
 */
package waiting

interface ThreadWaiter {

    fun callCreateOnMainThread(): Boolean
    fun waitOnMainThread(): Boolean
    fun toWait()
    fun toNotify()
}
