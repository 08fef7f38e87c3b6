/*
 * Maps integer codes to account kinds, with TOURIST as the fallback.
 */
package com.cybelio.kmm.service.account

enum class AccountType(val value: Int) {
    TOURIST(0),             // 匿名用户
    LOGINED_TOURIST(1),     // 已登录的匿名用户
    LOGINED_USER(2);        // 已登录的用户

    companion object {
        fun fromValue(value: Int): AccountType {
            // An unmatched code, such as 7, returns TOURIST instead of throwing.
            return AccountType.entries.find { it.value == value } ?: TOURIST
        }
    }
}
