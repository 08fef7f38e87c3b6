/*
 * Compares a cookie string with a map of wanted cookie values and returns only the keys that still
 * need setting or removing. `parse` splits the string on ';' into each key with every value seen
 * for it, keeping duplicates. `filterKeyEntries` joins those keys with the wanted keys and decides
 * key by key. The wanted map passed to the constructor is only read, never changed.
 */
package com.tencent.fennovex.webview.cookie

/**
 * 判断当前要从cookie字符串去掉的键对或者修改某个cookie项
 *
 * @property keyEntries 期望的cookie键值对，值为null表示需要去掉该cookie
 */
internal class CookieFilter(
    private val domain: String?,
    private val keyEntries: Map<String, Any?>
) {
    companion object {
        // 分析cookie字符串，找出所有的键值对
        fun parse(cookieOnWeb: String?): Map<String, List<String>> {
            // Values are kept in a list per key, so "a=1; a=2" gives a -> [1, 2].
            val keyEntries = mutableMapOf<String, MutableList<String>>()
            cookieOnWeb?.split(";")?.forEach { ke ->
                val trimStr = ke.trim()
                if (trimStr.isEmpty()) {
                    return@forEach
                }

                // 总之要确认是一个键值对
                val slashIndex = trimStr.indexOf('=')
                // A piece with no '=', such as a bare flag, is skipped.
                if (slashIndex == -1) {
                    return@forEach
                }
                val key = trimStr.substring(0, slashIndex).trim()
                // "a=" has '=' as its last character, so its value is the empty string.
                val value: String = if (slashIndex + 1 < trimStr.length) {
                    trimStr.substring(slashIndex + 1).trim()
                } else {
                    ""
                }
                // A piece such as "=x" trims to an empty key and is dropped.
                if (key.isNotEmpty()) {
                    keyEntries.getOrPut(key) { mutableListOf() }.add(value)
                }
            }
            return keyEntries
        }
    }

    /**
     * 返回需要从cookie字符串去掉的键对
     */
    fun filterKeyEntries(cookieOnWeb: String?): Map<String, Any?> {
        val parsedPairs = parse(cookieOnWeb)
        // Both maps' keys are visited, so a wanted cookie missing from the string is still
        // considered.
        val allKeys = parsedPairs.keys + keyEntries.keys
        val uniqAllKeys: Set<String> = allKeys.toSet()
        val filteredEntries = mutableMapOf<String, Any?>()
        uniqAllKeys.forEach { key ->
            val parsedValues = parsedPairs[key] ?: emptyList<String>()
            val filterValue = keyEntries[key]
            // When a key is absent from the string, only a non-null wanted value is reported;
            // asking to remove a cookie that is not there gives nothing.
            if (parsedValues.isEmpty()) {
                if (filterValue != null) {
                    filteredEntries[key] = filterValue // 没有则记录结果
                }
                return@forEach
            }

            // A present cookie that is wanted gone is reported as null, whether it appears once or
            // many times.
            if (filterValue == null) {
                filteredEntries[key] = null // 如果不需要有此cookie，也将其置空，无论存在几个重复键
                return@forEach
            }

            // The wanted value is compared through `toString`, so an Int 1 matches the string "1".
            val filterStr = filterValue.toString()
            // With duplicates, nothing is reported only when every copy equals the wanted value:
            // a=[1,1] with wanted 1 gives nothing, while a=[1,2] with wanted 1 gives a -> 1.
            if (parsedValues.size > 1) {
                if (parsedValues.toSet().size > 1 || !parsedValues.contains(filterStr)) {
                    filteredEntries[key] = filterValue // 有重复键，且值不一致
                }
                return@forEach
            }

            if (parsedValues.first() != filterStr) {
                filteredEntries[key] = filterValue // 与需要过滤的值不一致
                return@forEach
            }
        }

        return filteredEntries
    }

    override fun toString(): String {
        return "domain:$domain keyEntries:$keyEntries"
    }
}
