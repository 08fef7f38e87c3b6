/*
 * Serializable tab bar configuration holding light and dark styles, theme suffixes, default
 * selected index and items, with defaults filling any omitted field.
 */
package com.cybelio.kmm.business.api.tabbar

import kotlinx.serialization.Serializable

@Serializable
data class TabbarMeta(
    val version: Int = 1,
    val style: MetaStyle = MetaStyle("#ffffffff", "", 1, "#A6000000", "#ff2470EB"),
    val styleDark: MetaStyle = MetaStyle("#ff171717", "", 1, "#28ffffff", "#ff2470EB"),
    val themeSuffix: ThemeSuffix = ThemeSuffix(),
    var defaultIndex: Int = 0,
    var items: List<MetaItem> =  mutableListOf()
) {

    /**
     * Joins only the item texts, each followed by a comma: texts "Home" and "Me" give "Home,Me,";
     * no items give "".
     */
    override fun toString(): String {
        var tSting: StringBuilder = StringBuilder()
        items.forEach {
            tSting.append(it.text + ",")
        }
        return tSting.toString()
    }
}
