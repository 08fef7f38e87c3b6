/*
 * Describes one selectable voice and converts it between a JSON object and a string map that use
 * the same six keys.
 */
package audio

import com.tencent.kuikly.core.nvi.serialization.json.a_2
import json.JsonArray

/**
 * 语音角色数据类
 */
data class VoiceItem(
    val code: String,
    val name: String,
    val desc: String,
    val icon: String,
    val sampleMp3Url: String,
    val voiceType: String,
) {
    /**
     * The keys match those fromJson reads, so each field leaves under the name it arrived with.
     */
    fun toMap(): Map<String, String> = mapOf(
        "code" to code,
        "name" to name,
        "desc" to desc,
        "icon" to icon,
        "sampleMp3Url" to sampleMp3Url,
        "voiceType" to voiceType,
    )

    companion object {
        fun fromJson(json: a_2): VoiceItem {
            // Every missing key falls back to an empty string.
            return VoiceItem(
                code = json.o("code", ""),
                name = json.o("name", ""),
                desc = json.o("desc", ""),
                icon = json.o("icon", ""),
                sampleMp3Url = json.o("sampleMp3Url", ""),
                voiceType = json.o("voiceType", ""),
            )
        }

        fun listFromJson(arr: JsonArray?): List<VoiceItem> {
            // A null array gives an empty list, and entries that are not objects are skipped.
            if (arr == null) return emptyList()
            val result = mutableListOf<VoiceItem>()
            val len = arr.length()
            for (i in 0 until len) {
                val obj = arr.optJsonObject(i)
                if (obj != null) {
                    result.add(fromJson(obj))
                }
            }
            return result
        }
    }
}
