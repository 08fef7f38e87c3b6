/*
 * Describes a red-point widget's colour and picture, with factory methods that build preset
 * variants and tag each with an origin type. The type written to JSON follows the UiData rule: a
 * set clearFlag reports the default type, otherwise originType is used.
 */
package app.splash.uidata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import whatsnew3.WnConstants
import origin.OriginType

@Serializable
@SerialName("com.cybelio.kmm.business.whatsnew.widget.uidata.RedUIData")
class RedUIData(
    val colorInt: Int = -1223596,//0xFFED5454
    val picPath: String = ""
) : UiData {
    var writeOffType: Int = WnConstants.firstValue
    override var mtaData: String? = null
    override var clearFlag: Boolean = false
    override var originType: Int = OriginType.initialType()

    override fun toJson(): String {
        return buildJson(this)
    }

    /**
     * Sets originType through the shared applyType helper, so the value reaches toJson through
     * type unless clearFlag is set.
     */
    fun applyOriginType(type:Int) {
        applyType(this, type)
    }

    companion object {
        fun createDefault() : RedUIData {
            // apply runs after construction, so the preset origin type replaces the one from
            // OriginType.initialType().
            return RedUIData().apply {
                applyOriginType(OriginType.redPointType())
            }
        }

        fun createRediconNew() : RedUIData {
            return RedUIData(
                picPath = "ids://rediconnew"
            ).apply {
                applyOriginType(OriginType.iconType())
            }
        }

        fun createHighlight() : RedUIData {
            return RedUIData(
                colorInt = 0xFFED5454.toInt(),
            ).apply {
                applyOriginType(OriginType.highlightType())
            }
        }
    }
}
