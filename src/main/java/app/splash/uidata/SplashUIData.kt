/*
 * Holds serializable settings for a splash page of slides, adding paging, auto-dismiss and
 * skip-button options to the common UiData fields.
 */
package app.splash.uidata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import whatsnew3.WnConstants
import y1.OriginTypeConfig

/**
 * The fixed serial name, not the package path, identifies this class in serialized data.
 */
@Serializable
@SerialName("com.cybelio.kmm.business.whatsnew.widget.uidata.SplashUIData")
class SplashUIData : UiData {
    override var writeOffType: Int = WnConstants.getFirstValue()
    override var mtaData: String? = null
    override var clearFlag: Boolean = false
    override var originType: Int = OriginTypeConfig.defaultOriginType()

    var appVersion: String? = null
    var items: ArrayList<ItemData>? = null
    var showPageControl = true
    var supportAutoDismiss = false
    var autoDismissTimeout = 0L
    var needsSkipButton = true
    var titleForSkipButton = "跳过"

    /**
     * Input may omit jumpUrl, which has a default; the other fields are required.
     */
    @Serializable
    @SerialName("com.cybelio.kmm.business.whatsnew.widget.uidata.SplashUIData.ItemData")
    class ItemData(
        val image: String,
        val titleForButton: String,
        val hasButton: Boolean,
        val jumpUrl: String = "",
    )
}
