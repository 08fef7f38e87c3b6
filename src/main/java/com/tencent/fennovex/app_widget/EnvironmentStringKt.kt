/*
 * Adds a String extension that passes the receiver to EnvironmentManager.normalizeUrl and returns
 * that result unchanged.
 */
package com.tencent.fennovex.app_widget

import com.tencent.fennovex.EnvironmentManager

/**
 * 通过 EnvironmentManager 按当前环境转换字符串
 */
fun String.toEnvironmentName(): String {
    return EnvironmentManager.normalizeUrl(this)
}
