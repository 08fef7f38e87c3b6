/*
 * Builds the single-entry maps the list adapter expects: "itemName" mapped to a SettingItem for
 * children, and "groupName" mapped to a title for groups. These keys match GroupedListAdapter's
 * from arrays.
 */
package app.settings2

/**
 * adapter要求item为map，这里提供统一的典型item map创建方式
 */
object ItemMapFactory {
    fun itemData(item: SettingItem): MutableMap<String, SettingItem> {
        val data = HashMap<String, SettingItem>()
        data["itemName"] = item
        return data
    }

    fun SettingItem.toItemData(): MutableMap<String, SettingItem> = itemData(this)

    fun groupData(name: String): MutableMap<String, String> {
        val data = HashMap<String, String>()
        data["groupName"] = name
        return data
    }
}
