/*
 * Lists three plain scene constants, jsApi, smsPanel and passwdPanel, with no fields or behavior.
 */
package com.tencent.fennovex.safecenter.auth

enum class ActiveScene {
    jsApi,
    smsPanel,
    passwdPanel
}
