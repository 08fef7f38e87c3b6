/*
 * Serializable splash-screen model that combines the IUIData fields with an app version, a
 * nullable list of page items, and settings for page control, the skip button and auto-dismiss.
 */
package com.cybelio.kmm.business.whatsnew.widget.uidata

import origin.OriginType
import whatsnew3.WnConstants
import kotlinx.serialization.Serializable

@Serializable
class SplashUIData : IUIData {
    override var writeOffType = WnConstants.firstValue
    override var mtaData: String? = null
    override var clearFlag: Boolean = false
    override var originType = OriginType.Default

    var appVersion: String? = null
    var items: ArrayList<ItemData>? = null

    var showPageControl: Boolean = true

    /**
     * jumpUrl defaults to an empty string, so kotlinx.serialization accepts input that omits it.
     */
    @Serializable
    class ItemData(
        val image: String,
        val titleForButton: String,
        val hasButton: Boolean,
        val jumpUrl: String = ""
    )

    /// 是否支持自动关闭
    var supportAutoDismiss: Boolean = false

    /// 自动关闭的超时时间
    var autoDismissTimeout: Long = 0L

    /**
     * Both skip-button fields have defaults, which are used when serialized input leaves them out.
     */
    var needsSkipButton: Boolean = true
    var titleForSkipButton: String = "跳过"
}
