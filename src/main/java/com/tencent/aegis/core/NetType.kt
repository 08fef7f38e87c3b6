/*
 * Maps each network kind to an integer code, with 100 for other.
 */
package com.tencent.aegis.core

// Nettype 定义
enum class NetType(val value: Int) {
    wifi(1), net2g(2), net3g(3), net4g(4), net5g(5), net6g(6), other(100)
}
