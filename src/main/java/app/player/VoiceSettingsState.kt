/*
 * Holds observable values for a voice settings sheet so views bound to them refresh when they
 * change; only the palette is a plain field that is not observed.
 */
package app.player

import app.fensavio.FensaVioExtension
import app.observable.observable
import app.theme.ThemePalette

/**
 * 音色设置弹窗状态
 */
class VoiceSettingsState : FensaVioExtension() {
    var sheetWidth by observable(375f)
    var voices: List<Any> by observable(emptyList<Any>())
    var selectedVoiceCode by observable("")
    var audioType by observable("")
    var bottomOffset by observable(0f)
    var playingPreviewCode by observable("")
    var playerPanel: ThemePalette? = null
}
