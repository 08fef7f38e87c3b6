/*
 * Holds per-client request settings (headers, an optional loading dialog and float-window helper,
 * a timeout) behind chainable setters that return the client through apply. Subclasses read these
 * protected values, so setters should run before any request.
 */
package com.cybelio.kmm.khttp

import network.NetClient
import app.sysinfo.CookieUtil
import widget.FloatWindowHelper
import widget.LoadingDialog

abstract class BaseHttpClient : NetClient {

    protected var dialog: LoadingDialog? = null
        private set

    protected var toaster: FloatWindowHelper? = null
        private set

    protected val headers: MutableMap<String, String> = HashMap()

    protected var timeoutMillis: Long = 60000
        private set

    open fun setCookie(cookie: Map<String, Any>) = apply {
        // Replaces any Cookie header stored earlier, including one added through addHeaders.
        headers["Cookie"] = CookieUtil.format(cookie)
    }

    open fun setToaster(toaster: FloatWindowHelper?) = apply {
        this.toaster = toaster
    }

    open fun addHeaders(header: Map<String, String>) = apply {
        headers.putAll(header)
    }

    open fun setDialog(dialog: LoadingDialog?) = apply {
        this.dialog = dialog
    }

    open fun setTimeoutMillis(timeout: Long) = apply {
        this.timeoutMillis = timeout
    }

    companion object {

    }

}
