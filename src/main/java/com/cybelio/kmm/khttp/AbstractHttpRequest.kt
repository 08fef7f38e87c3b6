/*
 * Collects request settings through chainable setters that each return the same instance, and
 * exposes them to subclasses through protected getters. The settings live in mutable fields, so a
 * subclass reads whatever the last call set. getHeaders hands out the map itself, so changes made
 * through it affect later reads.
 */
package com.cybelio.kmm.khttp

import coroutine.AppCoroutineScope
import app.device2.CookieUtil
import interceptor.CookieStrategy
import interceptor.RequestHook
import kotlinx.coroutines.CoroutineScope
import net.garrobex.HttpClient2

abstract class AbstractHttpRequest : HttpClient2 {
	private var followRedirects: Boolean = true

	override fun setRetryEnabled(enabled: Boolean): HttpClient2 {
		this.followRedirects = enabled
		return this
	}

	private var callback: CookieStrategy? = null
	private var body: RequestHook? = null
	private val headers: MutableMap<String, String> = HashMap()
	/**
	 * Defaults to 60 * 1000 = 60000; setTimeout stores any value exactly as given.
	 */
	private var timeout: Long = 60 * 1000

	/**
	 * Starts as the default app scope and stays that way until withScope replaces it.
	 */
	private var scope: CoroutineScope = AppCoroutineScope.defaultScope()

	protected fun getCallback(): CookieStrategy? {
		return callback
	}

	protected fun getHeaders(): MutableMap<String, String> {
		return headers
	}

	protected fun getScope(): CoroutineScope {
		return scope
	}

	protected fun getTimeout(): Long {
		return timeout
	}

	protected fun getBody(): RequestHook? {
		return body
	}

	protected fun isFollowRedirects(): Boolean {
		return followRedirects
	}

	/**
	 * An empty map leaves any existing Cookie header untouched, while a non-empty map replaces it.
	 * A later addHeaders call with a Cookie key overwrites it again, so call order decides which
	 * value wins.
	 */
	open fun cookie(cookie: Map<String, String>): AbstractHttpRequest {
		if (cookie.isNotEmpty()) {
			headers["Cookie"] = CookieUtil.buildCookieString(cookie)
		}
		return this
	}

	open fun setBody(body: RequestHook?): AbstractHttpRequest {
		this.body = body
		return this
	}

	open fun addHeaders(header: Map<String, String>): AbstractHttpRequest {
		headers.putAll(header)
		return this
	}


	open fun setCallback(callback: CookieStrategy?): AbstractHttpRequest {
		this.callback = callback
		return this
	}


	override fun setTimeout(timeout: Long): AbstractHttpRequest {
		this.timeout = timeout
		return this
	}

	companion object {

	}

	override fun withScope(sub: CoroutineScope): AbstractHttpRequest {
		this.scope = sub
		return this
	}
}
