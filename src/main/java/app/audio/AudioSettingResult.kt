package app.audio

/** The user's saved podcast settings: playback speed and voice type code. */
data class AudioSettingResult(
    val speed: Double,
    val voiceType: String,
)
