/*
 * Builds a player settings page made of a full-area background layer and a fixed-height sheet that
 * holds the voice and speed sections. On setup, the page seeds selectedSpeed and
 * applyToCurrentOnly from the state returned by state(). That state's sheetWidth sizes every
 * section. The section content comes from PlayerSettingsPanel helpers, which receive this page so
 * they can read and change its observables. A tap on the background calls the layout state's
 * centerContent callback.
 */
package app.player

import com.tencent.kuikly.core.log.KLog
import dsl.EventScope
import dsl.StyleScope
import dsl.ViewScope
import dsl.add
import fensavio.ColorUtil
import fensavio.CornerRadii
import app.fensavio.FensaVioPageBase
import app.fensavio.ListContainer
import observable.observable
import app.theme.ThemeSelector

/**
 * 播放器设置弹窗（播放倍速 + 音色选择）
 */
internal class PlayerSettingsSheet : FensaVioPageBase() {

    var selectedSpeed by observable(1.0)

    var applyToCurrentOnly by observable(false)

    val playerState: VoiceSheetState get() = state()
    val settingsState: PageLayoutState get() = centerLayoutState()

    /**
     * Uses the palette stored on the state when one is set; otherwise asks ThemeSelector for the
     * "playerPanel" theme.
     */
    private val playerPanel get() = playerState.playerPanel ?: ThemeSelector.getTheme("playerPanel", false)

    override fun onSetupViews() {
        super.onSetupViews()
        // 初始化选中状态
        selectedSpeed = playerState.speed
        applyToCurrentOnly = playerState.applyToCurrentOnly
        KLog.i(
            "JalderelPanelTest",
            "PlayerSettingsSheet opened: speed=${playerState.speed}, voiceCode=${playerState.voiceCode}, voiceName=${playerState.voiceName}",
        )
    }

    override fun createInitializer(): ListContainer.() -> Unit = {
        buildRoot()
    }

    override fun createState(): VoiceSheetState = VoiceSheetState()

    override fun createPageLayoutState(): PageLayoutState = PageLayoutState()

    private fun ListContainer.buildRoot() {
        val w = playerState.sheetWidth
        // The background layer is added first, then the sheet that holds all the controls.
        add { buildContent() }
        add { buildSpeedSection(w) }
    }

    private fun ViewScope.buildSpeedSection(w: Float) {
        attr { applySheetStyle(w) }
        event { buildTouchHandler() } // 消费点击，防止穿透

        PlayerSettingsPanel.addVoiceSection(this, this@PlayerSettingsSheet, w)

        // The column stacks speed buttons, a 14-unit spacer, the speed ruler, another spacer, then
        // the note.
        add {
            attr { applyContainerStyle(w) }
            PlayerSettingsPanel.addSpeedButtonsSection(this, this@PlayerSettingsSheet, w)
            add { buildLabel() }
            PlayerSettingsPanel.addSpeedRulerSection(this, this@PlayerSettingsSheet, w)
            add { buildTitle() }
            PlayerSettingsPanel.addNoteSection(this, this@PlayerSettingsSheet, w)
        }
    }

    /**
     * This only sets a 14-unit height, so it acts as a gap between sections.
     */
    private fun ViewScope.buildTitle() {
        attr {
            applyTitleFont()
        }
    }

    private fun StyleScope.applyTitleFont() {
        height(14f)
    }

    private fun StyleScope.applyContainerStyle(w: Float) {
        width(w)
        flexDirectionColumn()
        overflowHidden()
        paddingLeft(PlayerSettingsPanel.designToPx(16f, w))
        paddingRight(PlayerSettingsPanel.designToPx(16f, w))
        paddingBottom(8f)
    }

    private fun ViewScope.buildLabel() {
        attr {
            applyLabelFont()
        }
    }

    private fun StyleScope.applyLabelFont() {
        height(14f)
    }

    private fun StyleScope.applySheetStyle(w: Float) {
        width(w)
        height(410f)
        flexShrinkZero()
        marginBottom(playerState.bottomOffset)
        // Centers the sheet horizontally: a page width of 414 and w of 375 give a left margin of
        // 19.5.
        marginLeft((pageData.width - w) / 2)

        backgroundColor(playerPanel.surfaceColor)
        borderRadius(CornerRadii(12f, 12f, 0f, 0f))
        flexDirectionColumn()
        overflowHidden()

        marginTop(30f)
        boxShadow(ColorUtil.alpha(0.3f), playerState.bottomOffset)

    }


    private fun EventScope.buildTouchHandler() {
        onEvent { }
    }

    /** 背景层：点击时调用 centerContent 回调 */
    private fun ViewScope.buildContent() {
        attr { padding(0f, 0f, 0f, 0f) }
        event { bindCloseEvent() }
    }

    private fun EventScope.bindCloseEvent() {
        onEvent {
            // Does nothing when no centerContent callback is set.
            settingsState.centerContent?.invoke()
        }
    }

    /**
     * Returns the same resolved palette, fallback included, to code outside this class.
     */
    fun resolvePlayerPanel() = playerPanel

    companion object
}
