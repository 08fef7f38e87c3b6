/*
 * Runs two safe-center queries and writes what they find into SafeCenterStore.
 * querySocialAccountInfo sends an account query with the current environment and login, and
 * SafeKeyStatusCallback stores the safe key flag from the reply. favQryAuthenChannel queries on
 * the global coroutine scope, gathers the authentication channels from the parsed reply and stores
 * them as one string. Neither method returns a result to its caller; the store is their only
 * output.
 */
package com.tencent.fennovex.safecenter

import api.ApiRequest
import net.garrobex.ResponseCallback
import com.tencent.fennovex.safecenter.auth.BaseAuther
import env.EnvConfig
import jsonparse.JsonParser
import kotlinx.coroutines.launch
import login.LoginState
import parser.ResponseParser
import scope.AppScopes
import store.SafeCenterStore

class SafeCenterReqHelper {

    /**
     * 查询账户基础信息
     */
    fun querySocialAccountInfo() {
        val loginState = LoginState.current()
        val module = ApiRequest.create()
            .env(EnvConfig.current())
            .login(loginState.loginInfo())
        val param = HashMap<String, Any>()
        param["app_type"] = 2
        module.send("/fbp/fund/v1/fund.fucus_account_base_qry_ao.FucusAccountBaseInfoQueryAo.FcabqaQrySocialAccountInfo", param, SafeKeyStatusCallback())
    }

    /**
     * 加载当前账号绑定的认证渠道
     */
    fun favQryAuthenChannel() {
        AppScopes.global().launch {
            val userinfo = BaseAuther.query(371, 4)
            val result = ResponseParser.parse(userinfo.first, userinfo.second)
            val ext = result.third
            // Nothing is stored unless the parsed code is 0 and an extension object is present; a
            // missing authen_channels_set array is skipped the same way.
            if (result.first == 0 && ext != null) {
                val si = ext.optArray("authen_channels_set")
                si?.let {
                    val channels = ArrayList<String>()
                    for (index in 0..si.lastIndex()) {
                        val item = si.optObject(index)
                        // An entry that is not an object, or has no authen_channels, adds nothing.
                        // All channels are merged in order, so ["a"] and ["b","c"] are stored as
                        // "a, b, c", using joinToString's default separator.
                        val list = item?.optArray("authen_channels")?.strings() ?: emptyList<String>()
                        channels.addAll(list)
                    }
                    SafeCenterStore.setAuthenChannels(channels.joinToString())
                }
            }
        }
    }

    class SafeKeyStatusCallback : ResponseCallback {
        override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            if (code == 0) {
                val obj = JsonParser().parse(body)
                val safeKeyStatus = obj.get("is_safekey_set").toString()
                // Only the value "1" is saved, so a reply saying the key is unset never clears a
                // flag stored earlier.
                if (safeKeyStatus == "1") {
                    // 已经设置了安全键，保存结果
                    SafeCenterStore.setSafekeySet(safeKeyStatus)
                }
            }
        }
    }
}
