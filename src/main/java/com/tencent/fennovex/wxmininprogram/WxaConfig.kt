package com.tencent.fennovex.wxmininprogram

import app.config3.DynamicPackageConfig
import app.system.EnvironmentFlags

/**
 * The mini-program runtime build this device takes: configId 1 is the armeabi-v7a package, 2 the
 * arm64-v8a one; dynamicSoLibName is that package's file name.
 */
class WxaConfig private constructor(val configId: Int) {
    val dynamicSoLibName: String
        get() = (if (configId == 1) DynamicPackageConfig.armeabiV7Package else DynamicPackageConfig.arm64Package).second

    companion object {
        private val instance by lazy { WxaConfig(if (EnvironmentFlags.isArm64()) 2 else 1) }

        fun instance(): WxaConfig = instance
    }
}
