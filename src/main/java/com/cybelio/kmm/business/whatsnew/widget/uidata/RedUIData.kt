/*
 * A concrete badge data class that carries a colour and a picture path. Its state fields start
 * from VersionInfo and OriginType, and the companion getters build preset instances.
 */
package com.cybelio.kmm.business.whatsnew.widget.uidata

import kotlinx.serialization.Serializable
import origin.OriginType
import app.version.VersionInfo

@Serializable
class RedUIData(
    /** 颜色 */
    val colorInt: Int = 0xFFED5454.toInt(),
    /** 贴图路径 */
    val picPath: String = ""
) : IUIData {

    override var writeOffType: Int = VersionInfo.getFirst()

    override var mtaData: String? = null

    override var clearFlag: Boolean = false

    override var originType: Int = OriginType.initialType()

    /**
     * Each getter builds a new instance on every access, so changing one leaves later reads
     * unaffected.
     */
    companion object {
        /** 默认的RedUIData */
        val default: RedUIData
            get() = RedUIData(colorInt = 0xFFED5454.toInt()).apply {
                type = OriginType.redPointType()
            }

        val rediconNew: RedUIData
            get() = RedUIData(colorInt = 0x0, picPath = "ids://rediconnew").apply {
                // Assigning type here goes through the IUIData setter, which stores the value in
                // originType.
                type = OriginType.iconType()
            }

        val highlight: RedUIData
            get() = RedUIData(colorInt = 0xFFED5454.toInt()).apply {
                type = OriginType.highlightType()
            }
    }
}
