/*
 * Result of key generation and activation: three signed value pairs, or a failure code and
 * message.
 */
package com.cybelio.kmm.safecenter.auth.adapter

//生成密钥并激活的返回结果
sealed class AdapterResult {
    data class Fail(val retcode: Int, val retmsg: String): AdapterResult()

    //激活成功: ask、authKey、plainText及各自的签名
    data class Telteno(val askPair: Pair<String, String>, val authKeyPair: Pair<String, String>, val plainPair: Pair<String, String>): AdapterResult()

}
