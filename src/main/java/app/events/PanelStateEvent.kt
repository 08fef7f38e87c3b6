/*
 * Holds whether a panel is active and its type, which defaults to an empty string. The
 * hand-written toString, equals and hashCode use both fields, so two events with equal fields
 * compare equal and hash alike.
 */
package app.events

class PanelStateEvent(
    val isActive: Boolean,
    val panelType: String = ""
) {
    override fun toString(): String {
        return "PanelStateEvent(isActive=$isActive, panelType=$panelType)"
    }

    override fun equals(other: Any?): Boolean {
        // 先判断是否是同一个对象
        if (this === other) return true
        // 判断类型是否一致
        if (other !is PanelStateEvent) return false

        // 逐个比较核心属性
        return isActive == other.isActive
                && panelType == other.panelType
    }

    /**
     * 重写hashCode（遵循规范：equals相等则hashCode必须相等）
     */
    override fun hashCode(): Int {
        // 用属性的hashCode组合计算
        var result = isActive.hashCode()
        // Multiplying by 31 before adding mixes both fields into one hash.
        result = 31 * result + panelType.hashCode()
        return result
    }

}
