package com.tencent.fennovex.safecenter.auth.adapter

/**
 * Fail carries an error code and message; Telteno carries three untyped pairs.
 */
sealed class AuthResult {

    //第一个元素：retcode 第二个元素：retMsg
    data class Fail(val retcode: Int, val retmsg: String) : AuthResult()

    // 第一个元素：ask 返回的结果 第二个元素 key 第三个元素：auth 返回的结果
    data class Telteno(
        val askPair: Pair<String, String>,
        val authKeyPair: Pair<String, String>,
        val plainPair: Pair<String, String>
    ) : AuthResult()
}
