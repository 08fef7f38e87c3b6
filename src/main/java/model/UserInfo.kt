package model

import com.cybelio.kmm.kjson.JsonUtils

/**
 * The user's profile as the server sent it, parsed from the JSON that KUserInfoHelper stores
 * under "userinfo".
 */
class UserInfo(json: String?) {
    private val infoMap: Map<String, Any?> =
        if (json.isNullOrEmpty()) emptyMap() else runCatching { JsonUtils.parseMap(json) }.getOrElse { emptyMap() }

    fun getInfoMap(): Map<String, Any?> = infoMap

    /** The user's id in the app ("user_id"). */
    val userId: String get() = getValue("user_id", "")

    /** The messenger account that an account is created for at login: id, head image and nick name. */
    val account: Map<String, Any> get() = mapOf(
        "commId" to getValue("openid", ""), "commIdType" to 1, "headUrl" to getHeadUrl(),
        "nickName" to getNickName(), "classification" to 0,
    )

    fun getValue(key: String, defaultValue: String): String = infoMap[key]?.toString() ?: defaultValue

    fun getNickName(): String = getValue("nick_name", "")

    /** The nick name as the server sends it, base64; decoding errors reach the caller. */
    fun getDecodedNickName(): String = String(android.util.Base64.decode(getNickName(), android.util.Base64.DEFAULT))

    fun getHeadUrl(): String = getValue("imag_url", "")

    /** The account's state; "1" once the account is opened. */
    val status: String get() = getValue("status", "")

    fun getAccountType(): String = getValue("account_type", "")

    /** The user's own tab list (the JSON that the tab service stores), "" when the info has none. */
    val tabList: String get() = getValue("tab_list", "")
}
