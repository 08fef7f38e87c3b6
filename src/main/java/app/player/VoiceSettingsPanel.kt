/*
 * Builds the voice-settings sheet from a VoiceSettingsPage: a scrolling list of voice rows, a
 * two-tab podcast-type switch, a toolbar with a close button and a bottom confirm button. Four
 * public section functions each forward to a private builder. The builders read page state
 * (filteredVoices, savedVoiceCode, selectedCode2, currentTab2 and playerPanel colors and assets).
 * Taps route back into the page through onVoiceClick, switchTab or its eventHandler callbacks.
 * Sizes given for a 375-wide design go through scaleToDesign so they follow the actual screen
 * width.
 */
@file:JvmName("VoiceSettingsPanel")

package app.player

import audio.VoiceItem
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.log.KLog
import app.dsl.e2_2
import app.dsl.j_2
import app.dsl.k_2
import app.dsl.n_2
import app.dsl.o_2
import app.dsl.w0_2
import app.fensavio.a1_2
import app.fensavio.w_2
import app.fensavio.y_2
import nl.c_2

/**
 * Each call creates a new VoiceSettingsPage and hands it, with init, to l1, so no page state
 * carries over between calls.
 */
fun a1_2.voiceSettingsView(init: VoiceSettingsPage.() -> Unit) {
    l1(VoiceSettingsPage(), init)
}

/**
 * This and the next three public functions only forward to private builders with the same page and
 * screen width.
 */
fun a1_2.addCardSection(page: VoiceSettingsPage, screenWidth: Float) {
    addCardContent(page, screenWidth)
}

fun a1_2.addToolbarSection(page: VoiceSettingsPage, screenWidth: Float) {
    addToolbar(page, screenWidth)
}

fun a1_2.addScrollerSection(page: VoiceSettingsPage, screenWidth: Float) {
    addVoiceList(page, screenWidth)
}

fun a1_2.addPodcastTypeSection(page: VoiceSettingsPage, screenWidth: Float) {
    addPodcastTypes(page, screenWidth)
}

private fun a1_2.addCardContent(page: VoiceSettingsPage, screenWidth: Float) {
    k_2.a(this) {
        Q0 {
            j1(screenWidth)
            H0(106f)
            S0()
            B0(0f)
            J0(0f)
            m1()
            u1()
            z1(30f)
            v0(Direction.TO_TOP, y_2(page.playerPanel.surfaceColor, 0.25f), y_2(w_2(0x00FFFFFFL), 1f))
        }
        // On a 390-wide screen the 347 design width becomes 390 * 347 / 375 = 360.88.
        val btnW = scaleToDesign(347f, screenWidth)
        k_2.a(this) {
            Q0 {
                j1(btnW)
                H0(52f)
                z0(12f)
                // The button color is 0xFF444444 in dark mode and 0xFF111111 otherwise.
                u0(if (page.playerPanel.isDarkMode) w_2(0xFF444444L) else w_2(0xFF111111L))
                m1()
                u1()
            }
            k0 { l0 { voiceSettingsConfirm(page, it) } }
            e2_2.a(this) {
                Q0 {
                    A1("完成")
                    n1(16f)
                    p1()
                    l1(w_2(0xFFFFFFFFL))
                    B1()
                }
            }
        }
    }
}

private fun a1_2.addToolbar(page: VoiceSettingsPage, screenWidth: Float) {
    k_2.a(this) {
        Q0 {
            j1(screenWidth)
            H0(38f)
            s1()
            m1()
            C1(14f)
            A1(scaleToDesign(20f, screenWidth))
        }
        k_2.a(this) {
            Q0 { j1(24f); H0(24f) }
            // Closing goes through voiceSettingsClose, which never calls onVoiceSelected, so the
            // current selectedCode2 is not reported.
            k0 { l0 { voiceSettingsClose(page, it) } }
            o_2.a(this) {
                Q0 { j1(24f); H0(24f); b(page.playerPanel.getAsset("close.png")) }
            }
        }
    }
}

private fun a1_2.addVoiceList(page: VoiceSettingsPage, screenWidth: Float) {
    // The padding keeps the 16 design value on a 375-wide screen and doubles to 32 on a 750-wide
    // one.
    val horizontalPadding = scaleToDesign(16f, screenWidth)
    w0_2.a(this) {
        Q0 {
            j1(screenWidth)
            F0(1f)
            A1(horizontalPadding)
            B1(horizontalPadding)
            z1(106f)
        }
        // Each entry of filteredVoices adds one row and one spacer in list order, so the last row
        // is also followed by a spacer; an empty list adds nothing.
        page.filteredVoices.forEach { voice ->
            addVoiceOptionRow(page, voice, screenWidth)
            // spacing between two rows
            k_2.a(this) {
                Q0 { H0(16f) }
            }
        }
    }
}

/**
 * The whole row is one tap target that goes to onOptionSelected; the round item, the text column
 * at checkLeft and the mark image are its children.
 */
private fun a1_2.addVoiceOptionRow(page: VoiceSettingsPage, voice: VoiceItem, screenWidth: Float) {
    val rowW = scaleToDesign(343f, screenWidth)
    val contentW = scaleToDesign(217f, screenWidth)
    val checkLeft = scaleToDesign(71f, screenWidth)
    k_2.a(this) {
        Q0 { j1(rowW); H0(57f) }
        k0 { l0 { onOptionSelected(page, voice, it) } }
        k_2.a(this) { buildOptionItem(voice, page) }
        k_2.a(this) { buildContentRow(voice, checkLeft, contentW, page) }
        o_2.a(this) { buildCheckmarkImage(voice, page) }
    }
}

/**
 * The click event is not used; the change in selection is left to page.onVoiceClick.
 */
private fun onOptionSelected(page: VoiceSettingsPage, voice: VoiceItem, it: c_2) {
    page.onVoiceClick(voice)
}

private fun j_2.buildOptionItem(voice: VoiceItem, page: VoiceSettingsPage) {
    Q0 {
        S0()
        J0(0f)
        b1(0f)
        j1(57f)
        H0(57f)
        z0(28.5f)
        u0(page.playerPanel.borderColor)
        m1()
        u1()
    }
    // With an empty icon string no image is added, and the round base is shown on its own.
    if (voice.icon.isNotEmpty()) {
        o_2.a(this@buildOptionItem) {
            Q0 { j1(57f); H0(57f); z0(28.5f); a(voice.icon) }
        }
    }
    // marks the voice that is currently saved
    if (page.savedVoiceCode == voice.code) {
        k_2.a(this@buildOptionItem) {
            Q0 {
                S0()
                b1(0f)
                W0(0f)
                j1(18f)
                H0(18f)
                z0(9f)
                u0(page.playerPanel.statusBarColor)
                m1()
                u1()
            }
            o_2.a(this) {
                Q0 { j1(12f); H0(12f); b(page.playerPanel.getAsset("voice_playing.png")) }
            }
        }
    }
}

private fun j_2.buildContentRow(voice: VoiceItem, left: Float, contentW: Float, page: VoiceSettingsPage) {
    Q0 {
        S0()
        J0(left)
        b1(4.5f)
        j1(contentW)
        r1()
    }
    e2_2.a(this@buildContentRow) {
        Q0 {
            A1(voice.name)
            n1(16f)
            p1()
            y1(24f)
            l1(page.playerPanel.statusBarColor)
        }
    }
    // The 2.5 spacer and the description line are both skipped when desc is empty, leaving only
    // the name.
    if (voice.desc.isNotEmpty()) {
        k_2.a(this@buildContentRow) {
            Q0 { H0(2.5f) }
        }
        e2_2.a(this@buildContentRow) {
            Q0 {
                A1(voice.desc)
                n1(14f)
                y1(21f)
                l1(page.playerPanel.subtleColor)
            }
        }
    }
}

private fun n_2.buildCheckmarkImage(voice: VoiceItem, page: VoiceSettingsPage) {
    Q0 {
        S0()
        W0(0f)
        b1(18f)
        j1(21f)
        H0(21f)
        // the selected codes are kept as one comma-separated string
        val selected = page.selectedCode2.split(",").contains(voice.code)
        b(page.playerPanel.getAsset(if (selected) "checkmark.png" else "unmark.png"))
    }
}

private fun a1_2.addPodcastTypes(page: VoiceSettingsPage, screenWidth: Float) {
    k_2.a(this) {
        Q0 {
            j1(scaleToDesign(210f, screenWidth))
            H0(32f)
            z0(6f)
            u0(page.playerPanel.placeholderColor)
            s1()
            m1()
            A1(2f)
            B1(2f)
        }
        // The tab strings "single" and "dual" are what currentTab2 is compared against and what
        // switchTab receives.
        addVoiceOption(page, "single", "单人播客", "podcast_single_24.png")
        addVoiceOption(page, "dual", "双人播客", "podcast_dual_24.png")
    }
}

private fun a1_2.addVoiceOption(page: VoiceSettingsPage, tab: String, title: String, icon: String) {
    k_2.a(this) {
        Q0 {
            F0(1f)
            H0(30f)
            z0(5f)
            s1()
            m1()
            u1()
            // Only the tab equal to currentTab2 gets surfaceColor; the other gets w_2.c.c().
            u0(if (page.currentTab2 == tab) page.playerPanel.surfaceColor else w_2.c.c())
        }
        k0 { l0 { selectVoiceOption(page, tab, it) } }
        o_2.a(this) {
            Q0 {
                j1(12f)
                H0(12f)
                b(page.playerPanel.getAsset(icon))
                O0(2f)
            }
        }
        e2_2.a(this) {
            Q0 {
                // The same comparison decides whether p1 is applied and whether the title uses
                // statusBarColor or subtleColor.
                val isSelected = page.currentTab2 == tab
                A1(title)
                n1(14f)
                if (isSelected) {
                    p1()
                }
                val panel = page.playerPanel
                l1(if (isSelected) panel.statusBarColor else panel.subtleColor)
            }
        }
    }
}

private fun selectVoiceOption(page: VoiceSettingsPage, tab: String, it: c_2) {
    page.switchTab(tab)
}

/**
 * Callbacks fire in a fixed order: onDismiss, then onVoiceSelected with selectedCode2, then
 * onClosed; a null one is skipped without stopping the rest.
 */
private fun voiceSettingsConfirm(page: VoiceSettingsPage, it: c_2) {
    KLog.i("JalderelPanelTest", "voiceSettingsConfirm: selectedCode=${page.selectedCode2}")
    page.eventHandler.onDismiss?.invoke()
    page.eventHandler.onVoiceSelected?.invoke(page.selectedCode2)
    page.eventHandler.onClosed?.invoke()
}

private fun voiceSettingsClose(page: VoiceSettingsPage, it: c_2) {
    page.eventHandler.onDismiss?.invoke()
    page.eventHandler.onClosed?.invoke()
}

// Scales a size given for a 375-wide design to the actual screen width.
private fun scaleToDesign(designPx: Float, screenWidth: Float): Float {
    // For example, 20 on a 414-wide screen gives 414 * 20 / 375 = 22.08, and a zero screenWidth
    // gives 0.
    return screenWidth * designPx / 375f
}
