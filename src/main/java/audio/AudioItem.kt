/*
 * Holds one playable audio entry with its source, voice code, singer details and business scenes,
 * and converts it to and from a JSON object or an H5 map. fromJson and fromMap read the same keys
 * with the same fallbacks, toMap writes those keys, and listFromJson builds a list from an array
 * of objects. getCurrentScene picks the active scene from audioScenePair using currentSceneIndex.
 */
package audio

import com.tencent.kuikly.core.nvi.serialization.json.a_2
import json.JsonArray

/**
 * 音频项数据类
 */
data class AudioItem(
    val id: String,
    val title: String,
    val coverImgUrl: String,
    val src: String,
    val protocol: String,
    val audioType: String = "",
    val speed: Double = 1.0,
    val voiceCode: String = "",
    val singer: String,
    val singerAvatars: List<String>,
    val summary: String,
    val audioScenePair: List<Int> = emptyList(),
    val currentSceneIndex: Int = 0,
    val targetUrl: String = "",
) {
    /** 当前播放场景 */
    fun getCurrentScene(): Int {
        // An index inside the list picks that scene; any other index falls back to the last scene,
        // or 0 when the list is empty. For [3, 7], index 1 gives 7, index 5 or -1 also gives 7,
        // and an empty list gives 0.
        return if (currentSceneIndex >= 0 && currentSceneIndex < audioScenePair.size) {
            audioScenePair[currentSceneIndex]
        } else {
            audioScenePair.lastOrNull() ?: 0
        }
    }

    /** Whether the item names its business scenes, and whether there is more than one to switch between. */
    val hasScenes: Boolean get() = audioScenePair.isNotEmpty()
    val hasMultipleScenes: Boolean get() = audioScenePair.size > 1

    /** The item as the panel and H5 read it: the same keys that [fromJson] and [fromMap] take. */
    fun toMap(): Map<String, Any> = mapOf(
        "id" to id, "title" to title, "coverImgUrl" to coverImgUrl, "src" to src, "protocol" to protocol,
        "audioType" to audioType, "speed" to speed, "voiceCode" to voiceCode, "singer" to singer,
        "singerAvatars" to singerAvatars, "summary" to summary, "audioScenePair" to audioScenePair,
        "currentSceneIndex" to currentSceneIndex, "targetUrl" to targetUrl,
    )

    /** 是否为 HLS 协议 */
    fun isHls(): Boolean {
        // Case-insensitive, so HLS, hls and Hls all count.
        return protocol.equals("hls", ignoreCase = true)
    }

    companion object {
        fun fromJson(json: a_2): AudioItem {
            val avatars = mutableListOf<String>()
            val avatarsArr = json.j("singerAvatars")
            if (avatarsArr != null) {
                val len = avatarsArr.length()
                for (i in 0 until len) {
                    val v = avatarsArr.optString(i, "")
                    // Only non-empty strings are kept, so a blank avatar entry is dropped and the
                    // list can be shorter than the array.
                    if (v?.isNotEmpty() == true) {
                        avatars.add(v!!)
                    }
                }
            }

            val scenes = mutableListOf<Int>()
            val sceneArr = json.j("audioScenePair")
            if (sceneArr != null) {
                val len = sceneArr.length()
                for (i in 0 until len) {
                    // Every position is kept, with 0 as the fallback, so the list length matches
                    // the array and currentSceneIndex still lines up.
                    scenes.add(sceneArr.optInt(i, 0))
                }
            }

            // Absent keys fall back to defaults: empty strings for most text, http for protocol,
            // 1.0 for speed and 0 for the index.
            return AudioItem(
                id = json.o("id", ""),
                title = json.o("title", "未知音频"),
                coverImgUrl = json.o("coverImgUrl", ""),
                src = json.o("src", ""),
                protocol = json.o("protocol", "http"),
                audioType = json.o("audioType", ""),
                speed = json.g("speed", 1.0),
                voiceCode = json.o("voiceCode", ""),
                singer = json.o("singer", ""),
                singerAvatars = avatars,
                summary = json.o("summary", ""),
                audioScenePair = scenes,
                currentSceneIndex = json.i("currentSceneIndex", 0),
                targetUrl = json.o("targetUrl", ""),
            )
        }

        /** An item from H5's map (JS bridge): the keys and defaults of [fromJson]. */
        fun fromMap(map: Map<String, Any?>): AudioItem {
            // A value that is missing or not a String yields the fallback, so a numeric id becomes
            // an empty string.
            fun str(key: String, fallback: String) = map[key] as? String ?: fallback
            // Numbers of any type are converted, so a speed of 2 becomes 2.0 and a
            // currentSceneIndex of 1.9 becomes 1. Non-number scene entries turn into 0, while
            // avatars drop non-strings and empty strings, as in fromJson.
            return AudioItem(
                id = str("id", ""),
                title = str("title", "未知音频"),
                coverImgUrl = str("coverImgUrl", ""),
                src = str("src", ""),
                protocol = str("protocol", "http"),
                audioType = str("audioType", ""),
                speed = (map["speed"] as? Number)?.toDouble() ?: 1.0,
                voiceCode = str("voiceCode", ""),
                singer = str("singer", ""),
                singerAvatars = (map["singerAvatars"] as? List<*>)?.mapNotNull { (it as? String)?.takeIf { s -> s.isNotEmpty() } } ?: emptyList(),
                summary = str("summary", ""),
                audioScenePair = (map["audioScenePair"] as? List<*>)?.map { (it as? Number)?.toInt() ?: 0 } ?: emptyList(),
                currentSceneIndex = (map["currentSceneIndex"] as? Number)?.toInt() ?: 0,
                targetUrl = str("targetUrl", ""),
            )
        }

        fun listFromJson(arr: JsonArray?): List<AudioItem> {
            // A null array gives an empty list, and entries that are not objects are skipped, so
            // positions in the result can differ from those in the array.
            if (arr == null) return emptyList()
            val result = mutableListOf<AudioItem>()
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
