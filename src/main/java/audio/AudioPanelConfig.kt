/*
 * Reads an audio panel's type, audio list, voice list and playing index from a JSON object.
 */
package audio

import com.tencent.kuikly.core.nvi.serialization.json.a_2

/**
 * 音频面板配置类
 */
data class AudioPanelConfig(
    val panelType: String = "Mini",
    val audioList: List<AudioItem> = emptyList(),
    val voiceList: List<VoiceItem> = emptyList(),
    val currentPlayingIndex: Int = 0,
) {
    companion object {
        fun fromJson(json: a_2?): AudioPanelConfig {
            // A null object gives every default: Mini, empty lists and index 0. The index is not
            // checked against the size of audioList.
            return json?.let { j ->
                AudioPanelConfig(
                    panelType = j.o("panelType", "Mini"),
                    audioList = AudioItem.listFromJson(j.j("audioList")),
                    voiceList = VoiceItem.listFromJson(j.j("voiceList")),
                    currentPlayingIndex = j.i("currentPlayingIndex", 0),
                )
            } ?: AudioPanelConfig()
        }
    }
}
