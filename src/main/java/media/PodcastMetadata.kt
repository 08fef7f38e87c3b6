package media

import audio.AudioItem

/**
 * A podcast's metadata from the back end: the item to play and, for appType 3, the intro or
 * transition clip played before it.
 */
data class PodcastMetadata(
    val audioItem: AudioItem,
    val introMp3Url: String? = null,
)
