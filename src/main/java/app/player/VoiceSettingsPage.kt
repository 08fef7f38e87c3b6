/*
 * Shows a bottom-sheet page for picking voices in either a single tab or a dual tab. onSetupViews
 * reads the saved code from page data to choose the starting tab, and it fills one cache per tab.
 * switchTab writes the current selection into its tab's cache and loads the other tab's cache.
 * onVoiceClick updates selectedCode by the rules of the current tab and sends any sample URL to
 * the bottomBar callback. The initializer adds a full-page backdrop and then the panel, and
 * VoiceSettingsPanel fills in the panel's sections.
 */
package app.player

import app.dsl.BoxView
import app.dsl.View
import app.fensavio.Animation
import app.fensavio.CornerRadius
import app.fensavio.FensaVioPageBase
import app.fensavio.ListContainer
import app.observable.observable
import app.theme.ThemePalette
import app.theme.ThemeSelector
import audio.VoiceItem
import com.tencent.kuikly.core.log.KLog

/**
 * 声音设置功能面板页。
 */
class VoiceSettingsPage : FensaVioPageBase() {
    /**
     * This code only ever sets it to "single" or "dual".
     */
    var currentTab by observable("single")
    /**
     * Holds one code in the single tab, or up to two comma-joined codes in the dual tab.
     */
    var selectedCode by observable("")
    /**
     * Keeps the last selection of the tab that is not showing, so switchTab can restore it.
     */
    private var singleCache = ""
    private var dualCache = ""

    override fun createData() = VoiceSettingsState()
    override fun createEvents() = PageBarState()

    override fun createInitializer(): ListContainer.() -> Unit = {
        val w = getPageData().sheetWidth
        View { buildOptionRow(this) }
        View { buildPanel(w, this) }
    }

    override fun onSetupViews() {
        super.onSetupViews()
        val code = getPageData().selectedVoiceCode
        // A comma marks a dual selection, so "a,b" opens the dual tab and "a" opens the single
        // tab.
        val isDual = code.contains(",")
        currentTab = if (isDual) "dual" else "single"
        selectedCode = code
        if (isDual) {
            dualCache = code
            // Falls back to the first voice's code, or to an empty string when there are no
            // voices.
            singleCache = getPageData().voices.firstOrNull()?.code ?: ""
        } else {
            singleCache = code
            // With voices x, y and z this gives "x,y". One voice gives "x", and no voices give "".
            dualCache = getPageData().voices.take(2).map { it.code }.joinToString(",")
        }
        KLog.i("JalderelPanelTest", "VoiceSettingsSheet opened: selectedCode=$selectedCode, tab=$currentTab, " +
            "singleCache=$singleCache, dualCache=$dualCache, totalVoices=${getPageData().voices.size}")
    }

    fun onVoiceClick(voice: VoiceItem) {
        val code = voice.code
        if (currentTab == "single") {
            selectedCode = code
        } else {
            // The filter turns an empty selectedCode into an empty list instead of a list holding
            // one blank entry.
            val list = selectedCode.split(",").filter { it.isNotEmpty() }.toMutableList()
            if (list.contains(code)) {
                list.remove(code)
            } else {
                // This keeps at most two codes by dropping the oldest one, so clicking c with
                // [a,b] gives [b,c]. Clicking b again removes it and leaves [a].
                if (list.size >= 2) list.removeAt(0)
                list.add(code)
            }
            selectedCode = list.joinToString(",")
        }
        KLog.i("JalderelPanelTest", "voiceItemClick: code=$code, tab=$currentTab, newSelectedCode=$selectedCode")
        // Voices without a sample URL update the selection but trigger no playback callback.
        if (voice.sampleMp3Url.isNotEmpty()) {
            eventHandler.bottomBar?.invoke(code, voice.sampleMp3Url)
        }
    }

    fun switchTab(targetTab: String) {
        if (currentTab == targetTab) return
        val oldTab = currentTab
        // The outgoing tab's selection must be cached before currentTab changes, or it would be
        // lost.
        if (currentTab == "single") { singleCache = selectedCode } else { dualCache = selectedCode }
        currentTab = targetTab
        selectedCode = if (targetTab == "single") singleCache else dualCache
        KLog.i("JalderelPanelTest", "voiceTabSwitch: $oldTab -> $targetTab, selectedCode=$selectedCode, " +
            "singleCache=$singleCache, dualCache=$dualCache")
    }

    fun getSavedVoiceCode(): String = getPageData().selectedVoiceCode
    fun getFilteredVoices(): List<VoiceItem> {
        KLog.d("JalderelPanelTest", "filteredVoices: tab=$currentTab, total=${getPageData().voices.size}")
        return getPageData().voices
    }
    val eventHandler: PageBarState get() = getPageEvents()
    private fun resolvePlayerPanel(): ThemePalette =
        getPageData().playerPanel ?: ThemeSelector.getTheme("playerPanel", false)
    fun getPlayerPanel(): ThemePalette = resolvePlayerPanel()

    // ---- DSL: backdrop covering the page ----

    private fun buildOptionRow(parent: BoxView) {
        // Stretches over the whole page, so a tap anywhere outside the panel fires both close
        // callbacks.
        parent.attr { absolutePosition(0f, 0f, 0f, 0f) }
        parent.event {
            click {
                eventHandler.bottomContent?.invoke()
                eventHandler.topContent?.invoke()
            }
        }
    }

    // ---- DSL: panel with all sections ----

    private fun buildPanel(w: Float, parent: BoxView) {
        parent.attr {
            width(w)
            height(544.5f)
            positionAbsolute()
            bottom(getPageData().bottomOffset)
            // Centers the panel horizontally. For example, a viewWidth of 375 and w of 343 give a
            // left of 16.
            left((pageMetrics().viewWidth - w) / 2)
            backgroundColor(resolvePlayerPanel().surfaceColor)
            borderRadius(CornerRadius(12f, 12f, 0f, 0f))
            applyDefaultLayout()
            applyDefaultStyle()
            // The animation is keyed to bottomOffset, so the panel slides when that offset
            // changes.
            animate(Animation.linear(0.3f), getPageData().bottomOffset)
        }
        parent.event { click { } }

        VoiceSettingsPanel.addToolbarSection(parent, this, w)
        VoiceSettingsPanel.addPodcastTypeSection(parent, this, w)
        parent.View { attr { height(16f) } }
        VoiceSettingsPanel.addScrollerSection(parent, this, w)
        VoiceSettingsPanel.addCardSection(parent, this, w)
    }

    companion object {}
}
