/*
 * Immutable pair of an icon path and a title, both defaulted.
 */
package app.floating

data class AudioFloatingConfig(
  // 图标
  val iconRes: String = "file:///android_asset/audio_anim.json",
  // 标题
  val title: String = "正在播放"
)
