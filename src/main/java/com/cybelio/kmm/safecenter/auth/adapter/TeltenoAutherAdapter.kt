/*
 * Adapts SafeCenterModule's native calls to AutherAdapter by turning each (retcode, retmsg) pair
 * into an AdapterResult or an AdapterOutcome. On success, retmsg is parsed as JSON and its fields
 * are read with optString. Each call creates a new SafeCenterModule.
 */
package com.cybelio.kmm.safecenter.auth.adapter

import bioauth.AutherAdapter
import com.cybelio.kmm.safecenter.auth.BaseAuther
import app.jsbridge.SafeCenterModule
import app.json.JsonObject

/**
 * Soter鉴权适配。
 * */
class TeltenoAutherAdapter: BaseAuther(), AutherAdapter {
    //底层是否支持
    override fun isBioSupported(type: Int): Boolean = SafeCenterModule().isSupportAuth(type)

    //生成密钥并激活，失败时返回错误码与错误信息
    override suspend fun generateKeyAndAuthForActive(type: Int, chanlle: String): AdapterResult {
        //成功时retmsg中包含ask、authKey、plainText及各自的签名
        val (retcode, retmsg) = SafeCenterModule().teltenoGenerateKeyAndAuthForActive(type, chanlle)

        if (retcode == 0) {
            val node = JsonObject(retmsg)

            // Each pair holds a value and then its signature, the order AdapterResult.Telteno
            // stores them in.
            val askPair = node.optString("ask") to node.optString("askSign")
            val authKeyPair = node.optString("authKey") to node.optString("authKeySign")
            val plainPair = node.optString("plainText") to node.optString("plainTextSign")

            return AdapterResult.Telteno(askPair, authKeyPair, plainPair)

        } else {
            return AdapterResult.Fail(retcode, retmsg)
        }
    }

    override suspend fun auth(type: Int, chanle: String): AdapterOutcome {
        val (retcode, retmsg) = SafeCenterModule().teltenoAuth(type, chanle)

        // Only 0 parses retmsg as JSON. 100 and 1000 drop retmsg, and any other code keeps it as
        // the failure message.
        when (retcode) {
            0 -> {
                val jsonObject = JsonObject(retmsg)
                return AdapterOutcome.Telteno(jsonObject.optString("plainText") to jsonObject.optString("plainTextSign"))
            }

            100 -> {
                return AdapterOutcome.Switch
            }

            1000 -> {
                return AdapterOutcome.Cancel
            }

            else -> {
                return AdapterOutcome.Fail(retcode, retmsg)
            }
        }
    }

    companion object

}
