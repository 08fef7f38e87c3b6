package com.tencent.aegis.core.http.entity

/**
 * Answer of the log server's whitelist query: whether this user's logs are wanted.
 */
data class IsInWhiteListResponse(val result: Result) {
    data class Result(val isInWhiteList: Boolean)
}
