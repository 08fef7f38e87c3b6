/*
 * Serializable sealed UI data for a red-dot badge. Reading type yields defaultOriginType while
 * clearFlag is set, and originType otherwise. reportData serialises a map of the form {"red_data":
 * {...}} that carries is_red, red_type and, when present, red_id.
 */
package com.cybelio.kmm.business.whatsnew.widget.uidata

import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.kmm.kjson.JsonValues
import kotlinx.serialization.Serializable

@Serializable
sealed interface IUIData {
    var writeOffType: Int

    /** 来源类型 */
    var originType: Int

    /**
     * 红点上报数据
     */
    val reportData: String
        get() {
            val json = HashMap<String, Any?>()
            val redData = HashMap<String, Any?>()
            redData["is_red"] = 1
            // Uses type, so a set clearFlag reports the default type.
            redData["red_type"] = type
            // red_id is added only when mtaData is non-null and non-empty, and it is taken from
            // that string's parsed tg_code entry.
            mtaData?.takeIf { it.isNotEmpty() }?.let { mtaString ->
                val mta = JsonUtils.parseMap(mtaString)
                redData["red_id"] = JsonValues.asString(mta["tg_code"])
            }
            json["red_data"] = redData
            return JsonUtils.toJsonString(json)
        }

    /** 数据信息 */
    var mtaData: String?

    /** 类型：清理后返回默认类型，否则为来源类型 */
    var type: Int
        get() = if (clearFlag) defaultOriginType else originType
        set(value) {
            // Setting type always writes originType, even while clearFlag is true, so the getter
            // keeps returning defaultOriginType until clearFlag is cleared.
            originType = value
        }

    /** 清理标记 */
    var clearFlag: Boolean

    companion object {

        /** 清理后使用的类型 */
        val defaultOriginType: Int = 0
    }
}
