/*
 * Exposes the base login activity at route /login/activity/full, with simple mode fixed to "0".
 */
package com.tencent.fennovex.login

import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fortuneplat.login_impl.login.LoginActivity

@Route(path = "/login/activity/full")
class FullLoginActivity : LoginActivity() {
    override fun getSimpleMode(): String {
        return "0"
    }
}
