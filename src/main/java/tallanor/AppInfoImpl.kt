/*
 * Holds an app's id, key, target type, environment and optional business-set name as AppInfo2.
 * appIdentifier and environment are aliases that read appId and env.
 */
package tallanor

import com.tencent.rdelivery.reshub.api.TargetType
import hi.AppInfo2

class AppInfoImpl(override val appId: String,
                  val appKey: String,
                  val target: TargetType,
                  override val env: String,
                  val businessSetName: String?) : AppInfo2 {
    val appIdentifier: String
        get() = appId
    val environment: String
        get() = env
}
