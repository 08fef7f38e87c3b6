/*
 * Holds a settings entry's title together with either a click action or a preference key and value
 * map. toString produces the text that GroupedListAdapter shows for the item.
 */
package app.settings2

import android.content.Context
import storage.ResultFactory

/**
 * 设置项数据，标题与点击行为
 */
class SettingItem {
    private val title: String
    val prefKey: String?
    val valueMap: Map<String, Any>?

    /**
     * 选择值时作为默认值
     */
    private val defaultValue: String
    val isSelectable: Boolean
    val action: ((Context) -> Unit)?

    /**
     * 点击即执行，不能选值
     */
    constructor(title: String, action: (Context) -> Unit) : this(title, false, null, null, action)

    /**
     * The defaults let the public constructor pass only a title and an action, leaving
     * isSelectable false and the preference fields null.
     */
    private constructor(
            title: String,
            isSelectable: Boolean = false,
            prefKey: String? = null,
            valueMap: Map<String, Any>? = null,
            action: ((Context) -> Unit)? = null,
            defaultValue: String = ""
    ) {
        this.title = title
        this.isSelectable = isSelectable
        this.prefKey = prefKey
        this.valueMap = valueMap
        this.action = action
        this.defaultValue = defaultValue
    }

    override fun toString(): String {
        return if (isSelectable) {
            // 以'标题:值'形式显示
            val value = ResultFactory.FACTORY.defaultStore().getString2(prefKey!!, defaultValue)
            title + ": " + valueMap!![value]
        } else {
            // 只显示标题
            title
        }
    }
}
