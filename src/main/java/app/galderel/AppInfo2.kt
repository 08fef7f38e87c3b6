/*
 * Holds one app's identity and delivery settings for the resource hub; appIdRaw and envAlt just
 * return appId and env.
 */
package app.galderel

import com.tencent.rdelivery.reshub.api.TargetType

class AppInfo2(
    override val appId: String,
    val appKey: String,
    val target: TargetType,
    override val env: String,
    val primaryTag: String?,
    val channel: String?,
    val secondaryTag: String?,
    val extraH: String?,
    val extraI: String?
) : api.AppInfo2 {
    val appIdRaw: String get() = appId
    val envAlt: String get() = env
}
