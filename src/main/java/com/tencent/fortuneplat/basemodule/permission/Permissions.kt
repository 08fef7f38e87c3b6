package com.tencent.fortuneplat.basemodule.permission

/**
 * Outcome of a permission check; NOT_FOUND is kept apart from a denial.
 */
enum class Permissions {
    GRANTED,/*同意授权*/
    DENIED,/*拒绝授权*/
    NOT_FOUND,/*找不到权限*/
}
