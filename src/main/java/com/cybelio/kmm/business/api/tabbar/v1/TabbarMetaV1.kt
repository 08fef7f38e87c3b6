/*
 * Serializable tab bar description that pairs a light and a dark style with a theme suffix, a
 * default index and the items. Every field has a default, so kotlinx.serialization fills any key
 * missing from the input with those values.
 */
package com.cybelio.kmm.business.api.tabbar.v1

import kotlinx.serialization.Serializable

@Serializable
data class TabbarMetaV1(
    val version: Int = 1,
    val style: MetaStyleV1 = MetaStyleV1(
        bgColor = "#ffffffff",
        bgImage = "",
        divideLine = 1,
        normalColor = "#A6000000",
        highlightColor = "#ff2470EB"
    ),
    val styleDark: MetaStyleV1 = MetaStyleV1(
        bgColor = "#ff171717",
        bgImage = "",
        divideLine = 1,
        normalColor = "#28ffffff",
        highlightColor = "#ff2470EB"
    ),
    val themeSuffix: ThemeSuffixV1 = ThemeSuffixV1(),
    var defaultIndex: Int = 0,
    var items: List<MetaItemV1> = mutableListOf()
) {
    /**
     * Lists only the item texts, each followed by a comma, so items "A" and "B" give "A,B,". An
     * empty item list gives an empty string.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        for (i in items) {
            builder.append(i.text + ",")
        }
        return builder.toString()
    }
}
