/*
 * Lists three plain scene constants, jsApi, serverKeyError and autoClose, with no behavior.
 */
package com.tencent.fennovex.safecenter.auth

enum class DeActiveScene {
    jsApi,
    serverKeyError,
    autoClose
}
