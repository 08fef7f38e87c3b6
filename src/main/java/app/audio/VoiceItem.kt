/*
 * An immutable voice option that toMap flattens into string pairs keyed by property name.
 */
package app.audio

data class VoiceItem(
    val code: String,         // 音色代码
    val name: String,         // 音色名称
    val desc: String,         // 音色描述
    val icon: String,         // 图片资源名称
    val sampleMp3Url: String, // 音色试听
    val voiceType: String,    // 音色类型
) {
    /**
     * Keys match the property names exactly, giving six entries whose values are all Strings.
     */
    fun toMap(): Map<String, String> = mapOf(
        "code" to code,
        "name" to name,
        "desc" to desc,
        "icon" to icon,
        "sampleMp3Url" to sampleMp3Url,
        "voiceType" to voiceType,
    )
    companion object
}
