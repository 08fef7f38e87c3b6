/*
 * App info whose id and environment both read "[NotSet]" and whose version is 0.
 */
package tallanor

import hi.AppInfoDefaults

class NotSetAppInfo : AppInfoDefaults {
    override val env: String
        get() = "[NotSet]"
    override val appId: String
        get() = "[NotSet]"
    override val version: Int
        get() = 0
}
