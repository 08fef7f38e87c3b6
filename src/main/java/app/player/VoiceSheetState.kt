/*
 * Observable fields for the voice sheet, starting at width 375, speed 1.0, empty strings, false
 * and offset 0. playerPanel is a plain nullable property, not observable.
 */
package app.player

import app.fensavio.FensaVioExtension
import app.observable.observable
import app.theme.ThemePalette

/**
 * 面板的可观察状态。
 */
class VoiceSheetState : FensaVioExtension() {
    var sheetWidth by observable(375f)
    var speed by observable(1.0)
    var voiceCode by observable("")
    var voiceName by observable("")
    var voiceAvatarUrls by observable(emptyList<String>())
    var audioType by observable("")
    var applyToCurrentOnly by observable(false)
    var bottomOffset by observable(0f)
    var playerPanel: ThemePalette? = null
}
