/*
 * Adapts the IRFixLog interface to Logger3, prefixing each message with the implementation name
 * and the tag in brackets; a null tag or content prints as "null".
 */
package pay.hotfix

import logging.Logger3
import com.tencent.rfix.loader.log.IRFixLog

class RFixLogImpl : IRFixLog {
    companion object {}

    override fun d(tag: String?, content: String?) {
        Logger3.d("RFixLogImpl>> [$tag] $content")
    }

    override fun e(tag: String?, content: String?) {
        Logger3.e("RFixLogImpl>> [$tag] $content")
    }

    override fun i(tag: String?, content: String?) {
        Logger3.i("RFixLogImpl>> [$tag] $content")
    }

    override fun v(tag: String?, content: String?) {
        Logger3.v("RFixLogImpl>> [$tag] $content")
    }

    /**
     * Warnings, with or without a throwable, are written at error level.
     */
    override fun w(tag: String?, content: String?) {
        Logger3.e("RFixLogImpl>> [$tag] $content")
    }

    /**
     * The throwable is appended through its toString, so only its class and message are logged,
     * not a stack trace.
     */
    override fun e(tag: String?, content: String?, throwable: Throwable?) {
        Logger3.e("RFixLogImpl>> [$tag] $content throwable $throwable")
    }

    override fun w(tag: String?, content: String?, throwable: Throwable?) {
        Logger3.e("RFixLogImpl>> [$tag] $content throwable: $throwable")
    }

}
