/*
 * Results of an adapter auth call: signed plain text, switch, cancel, or a failure with its code
 * and message.
 */
package com.cybelio.kmm.safecenter.auth.adapter

//鉴权的返回结果
sealed class AdapterOutcome {
    //验证成功: plainText及其签名
    data class Telteno(val plainPair: Pair<String, String>): AdapterOutcome()

    //返回码为100
    data object Switch: AdapterOutcome()

    //返回码为1000
    data object Cancel: AdapterOutcome()

    data class Fail(val retcode: Int, val retmsg: String): AdapterOutcome()
}
