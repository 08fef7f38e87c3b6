// Stand-in for the short-video app's open SDK: the host app's information that the SDK asks for.
package com.bytedance.sdk.open.aweme.core

import android.util.SparseArray

interface OpenHostInfoService {
    fun getVersionCode(): String
    fun getUpdateVersionCode(): String
    fun getVersionName(): String
    fun getDeviceId(): String
    fun getInstallId(): String
    fun getAppName(): String
    fun getAppId(): String
    fun getChannel(): String
    fun extraInfo(): SparseArray<Any>?
}
