/*
 * Builds the player settings sheet from view-builder calls, with each section drawn by its own
 * extension on ListContainer that takes colours and icons from sheet.playerPanel and content from
 * sheet.playerState. Playback speed lives in the sheet as selectedSpeed2 and is mapped onto 16
 * ruler ticks, 0.1x apart from 0.5x to 2.0x. speedToIndex and tickX turn a speed into a horizontal
 * position, and speedIndexAtX turns a touch x back into a tick. Clicks and drags on the ruler
 * store the new speed through setSelectedSpeed and then report it through the optional callbacks
 * in settingsState. Widths laid out for a 375-wide design pass through scaleCalc.
 */
package app.player

import app.dsl.Image
import app.dsl.Text
import app.dsl.View
import app.fensavio.ColorValue
import app.fensavio.ListContainer
import com.tencent.kuikly.core.log.KLog
import kotlin.math.abs
import kotlin.math.round
import kotlin.math.roundToInt
import nav.vif

/**
 * speedRuler reads the first four entries by index and puts entry i under tick i*5, so entry i
 * must equal 0.5 + i*0.5 for each label to sit on its matching tick.
 */
private val PLAYBACK_SPEEDS = listOf(0.5, 1.0, 1.5, 2.0)

// Ruler marks are 0.1x apart, starting at 0.5x.
private fun speedToIndex(speed: Double, maxIndex: Int): Int {
    val stepCalc = 0.1
    val baseSpeed = 0.5
    // Rounding absorbs floating error, so 1.5 gives (1.5 - 0.5) / 0.1 = 10 even if the division
    // lands on 9.999…; a speed such as 3.0 gives 25 and is clamped to maxIndex, which keeps the
    // label on the last tick.
    val index = ((speed - baseSpeed) / stepCalc).roundToInt()
    return index.coerceIn(0, maxIndex)
}

/**
 * Returns the centre x of a tick: startX of inset, then index strides of gap plus tick width, then
 * half a tick. With startX 7.25, width 2.5 and gap about 17.37, tick 10 sits near 7.25 + 198.67 +
 * 1.25 ≈ 207.2.
 */
private fun tickX(index: Int, tickWidth: Float, tickGap: Float, startX: Float): Float {
    return startX + index * (tickGap + tickWidth) + tickWidth / 2f
}

/**
 * Inverse of tickX that snaps to the nearest tick centre and clamps touches beyond either end to 0
 * or maxIndex. With the numbers above, x = 100 gives (100 - 7.25 - 1.25) / 19.87 ≈ 4.61, which
 * rounds to tick 5, i.e. 1.0x.
 */
private fun speedIndexAtX(x: Float, tickWidth: Float, tickGap: Float, maxIndex: Int, startX: Float): Int {
    val relativeX = x - startX
    val stride = tickGap + tickWidth
    val rawIndex = (relativeX - tickWidth / 2f) / stride
    return rawIndex.roundToInt().coerceIn(0, maxIndex)
}

// Scales a design value laid out for a 375-wide screen to the actual width.
internal fun scaleCalc(value: Float, containerWidth: Float): Float {
    // For example, 343 at a container width of 750 becomes 686; a container width of zero makes
    // every scaled value zero.
    return containerWidth * value / 375f
}

// Shows two decimals only when the second one is needed, e.g. "1.05" but "1.5".
private fun formatSpeed(speed: Double): String {
    // 1.05 gives 105, whose last digit is non-zero, so it prints "1." plus "05"; 1.5 gives 150 and
    // falls to the tenths branch, 15, giving "1.5", and 2.0 still prints "2.0". Rounding also
    // hides noise such as 0.30000000000000004 + 0.5.
    val hundredths = round(100 * speed).toLong()
    return if (hundredths % 10 != 0L) {
        "${hundredths / 100}.${(hundredths % 100).toString().padStart(2, '0')}"
    } else {
        val tenths = round(speed * 10).toLong()
        "${tenths / 10}.${tenths % 10}"
    }
}

fun ListContainer<*, *>.PlayerSettingsSheet(init: PlayerSettingsSheetScope.() -> Unit) {
    // Adds a fresh PlayerSettingsSheetScope as a child of this container and runs init on it to
    // configure it.
    addChild(PlayerSettingsSheetScope(), init)
}

internal fun ListContainer<*, *>.noteSection(sheet: PlayerSettingsSheetScope, containerWidth: Float) {
    View {
        attr {
            // Uses the same scaled 343 width as the cards, so the centred note lines up with them.
            width(scaleCalc(343f, containerWidth))
            height(52f)
            alignItemsCenter()
            justifyContentCenter()
        }

        Text {
            attr {
                text("以上设置应用于所有节目")
                fontSize(14f)
                lineHeight(21f)
                color(sheet.playerPanel.textPrimary())
                textAlignCenter()
            }
        }
    }
}

internal fun ListContainer<*, *>.playbackSection(sheet: PlayerSettingsSheetScope, containerWidth: Float) {
    View {
        attr {
            width(containerWidth)
            height(56f)
            paddingTop(16f)
            flexDirectionRow()
            alignItemsCenter()
            justifyContentCenter()
        }

        // Fixed-width slot holding the close icon; tapping it invokes settingsAction, and nothing
        // happens when that action is null.
        View {
            attr {
                width(55.5f)
                height(24f)
                paddingLeft(scaleCalc(20f, containerWidth))
                paddingRight(11.5f)
            }
            event {
                click {
                    sheet.settingsState.settingsAction?.invoke()
                }
            }

            Image {
                attr {
                    width(24f)
                    height(24f)
                    src(sheet.playerPanel.icon("close.png"))
                }
            }
        }

        Text {
            attr {
                flex(1f)
                text("播放设置")
                fontSize(16f)
                fontWeightBold()
                lineHeight(24f)
                textAlignCenter()
                color(sheet.playerPanel.textSecondary())
            }
        }

        // Balances the close button so the title stays centred.
        View {
            // Same 55.5 width as the close slot, so the flex(1f) title gets equal space on both
            // sides.
            attr {
                width(55.5f)
                height(24f)
            }
        }
    }
}

internal fun ListContainer<*, *>.speedRulerSection(sheet: PlayerSettingsSheetScope, containerWidth: Float) {
    // With uniform scaling, 343 minus two paddings of 14 leaves 315, so trackW fills the card's
    // inner width exactly.
    val rulerW = scaleCalc(343f, containerWidth)
    val cardPadding = scaleCalc(14f, containerWidth)
    val trackW = scaleCalc(315f, containerWidth)

    View {
        attr {
            width(rulerW)
            borderRadius(10f)
            backgroundColor(sheet.playerPanel.cardBackground())
            flexDirectionColumn()
            paddingLeft(cardPadding)
            paddingRight(cardPadding)
            paddingTop(14f)
            paddingBottom(14f)
        }

        View {
            attr {
                width(trackW)
                flexDirectionRow()
                alignItemsCenter()
                justifyContentFlexStart()
                marginBottom(10f)
            }

            Text {
                attr {
                    text("倍速播放")
                    fontSize(16f)
                    lineHeight(24f)
                    fontWeightBold()
                    color(sheet.playerPanel.textSecondary())
                }
            }

            Text {
                attr {
                    // Shows the speed in the same format as the label above the ruler, so the two
                    // always read alike.
                    text(formatSpeed(sheet.selectedSpeed2) + "x")
                    fontSize(18f)
                    lineHeight(20f)
                    fontWeightBold()
                    color(sheet.playerPanel.accentText())
                    textAlignLeft()
                }
            }
        }

        // The ruler gets trackW rather than the card width, so its tick gap is computed from the
        // space inside the padding.
        speedRuler(sheet, trackW)
    }
}

private fun ListContainer<*, *>.speedRuler(sheet: PlayerSettingsSheetScope, rulerWidth: Float) {
    val tickSz = 2.5f
    val startX = 7.25f
    val totalTicks = 15
    val labelRowHeight = 28f
    val currentLabelWidth = 60f
    val markLabelWidth = 48f
    val markLabelTop = 12f
    // Indices 0 to 15 give 16 ticks of tickSz with 15 gaps between them, plus startX on each side.
    // For a 315 width this is (315 - 14.5 - 40) / 15 ≈ 17.37.
    val gap = (rulerWidth - 2 * startX - 16 * tickSz) / totalTicks
    // Captured by the pan handler and kept across its events; -1 means no tick has been reported
    // yet in the current drag.
    var lastIndex = -1

    View {
        attr {
            width(rulerWidth)
            flexDirectionColumn()
        }

        View {
            attr {
                width(rulerWidth)
                height(labelRowHeight)
                // Relative positioning lets the absolute labels below take their left offsets from
                // tickX positions measured from this row's edge.
                positionRelative()
                marginBottom(2.5f)
            }

            // Label of the current speed, centred above its tick.
            View {
                attr {
                    positionAbsolute()
                    width(currentLabelWidth)
                    // Subtracting half the label width centres it on the tick. For 1.5x, tick 10
                    // at about 207.2 gives left ≈ 177.2, while tick 0 at 8.5 gives -21.5.
                    left(tickX(speedToIndex(sheet.selectedSpeed2, totalTicks), tickSz, gap, startX) - currentLabelWidth / 2f)
                    top(0f)
                    alignItemsCenter()
                    touchEnable(false)
                }

                Text {
                    attr {
                        text(formatSpeed(sheet.selectedSpeed2) + "x")
                        fontSize(14f)
                        lineHeight(15.5f)
                        fontWeightBold()
                        textAlignCenter()
                        color(sheet.playerPanel.accentText())
                    }
                }
            }

            for (i in 0 until 4) {
                val markSpeed = PLAYBACK_SPEEDS[i]
                // i*5 picks ticks 0, 5, 10 and 15.
                val markX = tickX(i * 5, tickSz, gap, startX)
                // A fixed mark is hidden while the current-speed label sits on it.
                vif({ abs(sheet.selectedSpeed2 - markSpeed) >= 0.05 }) {
                    View {
                        attr {
                            positionAbsolute()
                            width(markLabelWidth)
                            left(markX - markLabelWidth / 2f)
                            top(markLabelTop)
                            alignItemsCenter()
                        }

                        Text {
                            attr {
                                text(formatSpeed(markSpeed))
                                fontSize(12f)
                                lineHeight(16.5f)
                                color(sheet.playerPanel.textMuted())
                                fontWeightBold()
                                textAlignCenter()
                            }
                        }
                    }
                }
            }
        }

        View {
            attr {
                width(rulerWidth)
                height(36f)
                // The tick row and ticks turn touch off, so clicks and pans on the ruler are
                // handled by this view.
                positionRelative()
            }
            event {
                click { clickParams ->
                    val speed = speedIndexAtX(clickParams.x, tickSz, gap, totalTicks, startX) * 0.1 + 0.5
                    // A click converts x to a tick, computes speed as index * 0.1 + 0.5, stores it
                    // and reports it only as a finished change; x = 100 from the example above
                    // gives 1.0.
                    sheet.setSelectedSpeed(speed)
                    sheet.settingsState.speedEndCallback?.invoke(speed)
                    KLog.i("JalderelPanelTest", "speedRulerClick: x=${clickParams.x}, speed=$speed")
                }
                pan { panParams ->
                    if (panParams.state == "start") {
                        // Resetting on start makes the first move always report, even if it lands
                        // on the tick the previous drag ended on.
                        lastIndex = -1
                    } else if (panParams.state == "move" || panParams.state == "end") {
                        val idx = speedIndexAtX(panParams.x, tickSz, gap, totalTicks, startX)
                        val speed = idx * 0.1 + 0.5
                        // The stored speed updates on every move and end event, even when the tick
                        // is unchanged; only the drag callback is limited to tick changes.
                        sheet.setSelectedSpeed(speed)
                        // While dragging, report only when the snapped tick changes.
                        if (panParams.state == "move" && idx != lastIndex) {
                            lastIndex = idx
                            sheet.settingsState.speedDragCallback?.invoke(speed)
                        }
                        if (panParams.state == "end") {
                            // The end callback always fires, whether or not any move was reported.
                            // Pan states other than start, move and end are ignored.
                            lastIndex = -1
                            sheet.settingsState.speedEndCallback?.invoke(speed)
                            KLog.i("JalderelPanelTest", "speedRulerDragEnd: speed=$speed")
                        }
                    }
                }
            }

            View {
                attr {
                    width(rulerWidth)
                    height(28f)
                    positionAbsolute()
                    bottom(0f)
                    flexDirectionRow()
                    // Bottom alignment makes taller ticks grow upwards from the baseline.
                    alignItemsFlexEnd()
                    touchEnable(false)
                    // The startX padding plus a gap after every tick but the last reproduces the
                    // spacing tickX assumes, so each tick's centre falls at tickX(i).
                    paddingLeft(startX)
                    paddingRight(startX)
                }

                for (i in 0..totalTicks) {
                    // Same index-to-speed formula as the click and pan handlers.
                    val speedVal = i * 0.1 + 0.5
                    val isMain = i % 5 == 0

                    View {
                        attr {
                            width(tickSz)
                            // A tolerance of half a step means exactly one tick matches any speed
                            // on the 0.1 grid despite floating error.
                            val isSelected = abs(sheet.selectedSpeed2 - speedVal) < 0.05
                            // The selected tick is 36 tall, every fifth tick 28, and the others
                            // 13.5.
                            height(if (isSelected) 36f else if (isMain) 28f else 13.5f)
                            borderRadius(1.25f)
                            backgroundColor(
                                when {
                                    isSelected -> sheet.playerPanel.accentText()
                                    isMain -> sheet.playerPanel.tickDim()
                                    else -> sheet.playerPanel.tickColor()
                                }
                            )
                            // The last tick takes no trailing gap, leaving the 15 gaps that the
                            // gap formula divides by.
                            if (i < totalTicks) {
                                marginRight(gap)
                            }
                            touchEnable(false)
                        }
                    }
                }
            }
        }
    }
}

internal fun ListContainer<*, *>.voiceSection(sheet: PlayerSettingsSheetScope, containerWidth: Float) {
    // With uniform scaling, 14 + 315 + 14 = 343, so the button is inset equally on both sides of
    // the card.
    val cardWidth = scaleCalc(343f, containerWidth)
    val buttonInset = scaleCalc(14f, containerWidth)
    val titleLeft = scaleCalc(14f, containerWidth)
    val buttonWidth = scaleCalc(315f, containerWidth)

    View {
        attr {
            width(cardWidth)
            // The button's top of 46 plus its height of 52 ends at 98, leaving 14 below it, which
            // matches the title's top offset.
            height(112f)
            borderRadius(10f)
            backgroundColor(sheet.playerPanel.cardBackground())
            flexDirectionColumn()
        }

        Text {
            attr {
                text("播客音色")
                fontSize(16f)
                fontWeightBold()
                lineHeight(24f)
                color(sheet.playerPanel.textSecondary())
                positionAbsolute()
                left(titleLeft)
                top(14f)
            }
        }

        View {
            attr {
                width(buttonWidth)
                height(52f)
                borderRadius(6f)
                backgroundColor(
                    if (sheet.playerPanel.isDarkMode()) sheet.playerPanel.voiceCardBackground()
                    else ColorValue(0xFFFFFFFFL)
                )
                flexDirectionRow()
                alignItemsCenter()
                paddingLeft(buttonInset)
                paddingRight(buttonInset)
                positionAbsolute()
                left(buttonInset)
                top(46f)
            }
            event {
                click {
                    KLog.i("JalderelPanelTest", "openVoiceSettings: from PlayerSettingsSheet")
                    // Logs the tap, then invokes voiceSettingsAction if one is set.
                    sheet.settingsState.voiceSettingsAction?.invoke()
                }
            }

            Image {
                attr {
                    width(16f)
                    height(16f)
                    // Several host names are comma separated.
                    val isDual = sheet.playerState.hostNames.contains(",")
                    src(sheet.playerPanel.icon(if (isDual) "podcast_dual_32.png" else "podcast_single_32.png"))
                    marginRight(4f)
                }
            }

            Text {
                attr {
                    // Uses the same comma test as the icon, so the icon and label always agree.
                    text(if (sheet.playerState.hostNames.contains(",")) "双人播客" else "单人播客")
                    fontSize(16f)
                    color(sheet.playerPanel.textSecondary())
                    flex(1f)
                }
            }

            View {
                attr {
                    flexDirectionRow()
                    alignItemsCenter()
                }

                // Each segment name is used directly as an image source.
                val names = sheet.playerState.segmentNames
                if (names.isNotEmpty()) {
                    View {
                        attr {
                            // Two avatars sit at left 0 and 12, each 16 wide, so the second ends
                            // at 28 and overlaps the first by 4.
                            width(if (names.size >= 2) 28f else 16f)
                            height(16f)
                            positionRelative()
                        }

                        // At most two overlapping avatars.
                        names.take(2).forEachIndexed { index, name ->
                            View {
                                attr {
                                    width(16f)
                                    height(16f)
                                    borderRadius(8f)
                                    backgroundColor(sheet.playerPanel.cardBackground())
                                    overflow(true)
                                    positionAbsolute()
                                    left((index * 12).toFloat())
                                    top(0f)
                                }

                                Image {
                                    attr {
                                        width(16f)
                                        height(16f)
                                        src(name)
                                    }
                                }
                            }
                        }
                    }
                }

                // The note is added only when non-empty; its left margin separates it from the
                // avatars.
                if (sheet.playerState.noteText.isNotEmpty()) {
                    Text {
                        attr {
                            text(sheet.playerState.noteText)
                            fontSize(16f)
                            color(sheet.playerPanel.textPrimary())
                            marginLeft(8f)
                        }
                    }
                }
            }
        }
    }
}
