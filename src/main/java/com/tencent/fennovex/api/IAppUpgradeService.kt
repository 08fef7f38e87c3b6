/*
 * ARouter provider interface exposing a single call, forceAppUpgradeIfConfiged.
 */
package com.tencent.fennovex.api

import com.alibaba.android.arouter.facade.template.IProvider

interface IAppUpgradeService : IProvider {
    fun forceAppUpgradeIfConfiged()
}
