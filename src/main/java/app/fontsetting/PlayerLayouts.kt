/*
 * Builds the bottom sheets of an audio player with a view DSL: a playback-speed sheet, a playlist
 * sheet and full-area tap layers. Four public ListContainer extensions are thin entry points, and
 * each hands off to one private builder, which nests the smaller builders below. Every builder
 * reads its state from the PlayerPanelPage it is given: theme colors and assets, sizes,
 * audioList2, currentIndex3, isPlaying2 and the current rate. Taps call back into that page to
 * play a track, change the rate or close a sheet. Children appear in the order their builders are
 * called, so changing the call order changes the stacking.
 */
package app.fontsetting

import app.dsl.Image
import app.dsl.Scroller
import app.dsl.Text
import app.dsl.View
import app.dsl.ViewScope
import app.fensavio.ListContainer
import app.fensavio.RoundedShape
import app.fensavio.ShadowSpec
import app.fensavio.SolidColor
import audio.AudioItem
import nav.vforIndex

/**
 * Entry point for the speed sheet. It goes through buildControlRow, not through the builders whose
 * names mention speed.
 */
fun ListContainer.addSpeedPanel(panel: PlayerPanelPage) {
    buildControlRow(panel)
}

/**
 * Adds a transparent layer that fills its parent and runs block on every tap.
 */
fun ListContainer.addClickableItem(block: () -> Unit) {
    buildClickableBlock(block)
}

// 播放列表区域
fun ListContainer.addQueueSection(panel: PlayerPanelPage) {
    // buildSpeedSelector, despite its name, builds the playlist sheet: a title bar above a
    // scrolling track list.
    buildSpeedSelector(panel)
}

fun ListContainer.addPlaybackOptionRow(
    panel: PlayerPanelPage,
    selected: Boolean,
    onSelect: () -> Unit
) {
    // selected only changes how the overlay looks; the tap always runs onSelect, whatever its
    // value.
    buildPlaybackOptionButton(panel, selected, onSelect)
}

// 倍速面板
private fun ListContainer.buildControlRow(panel: PlayerPanelPage) {
    View {
        attr {
            width(panel.panelWidth)
            height(234f)
            fillMaxSize()
            marginBottom(panel.miniSpeedBottomOffset2)
            // 让它水平居中
            marginStart((parentSize.width - panel.panelWidth) / 2f)
            background(panel.theme2.surfaceColor)
            // 只给顶部加圆角，底部直角
            clipShape(RoundedShape(12f, 12f, 0f, 0f))
            elevation(30f)
            alignCenter()
            fillWidth()
            // The shadow reuses miniSpeedBottomOffset2, the same value that sets the bottom margin
            // above.
            shadow(ShadowSpec.of(0.2f), panel.miniSpeedBottomOffset2)
        }
        event {
            // 消费点击事件，避免点击面板时触发关闭
            onClick {}
        }
        // The header row comes first, then both rows of speed buttons below it.
        buildSpeedRow(panel)
        buildSpeedOptionsRow(panel)
    }
}

/**
 * Lays out a close button on the left, a title with weight 1 and an empty box on the right. The
 * right box is the same 55.5 width as the close button so the title sits centered.
 */
private fun ViewScope.buildTitleBar(panel: PlayerPanelPage) {
    View {
        attr {
            width(panel.panelWidth)
            height(56f)
            marginTop(16f)
            row()
            fillWidth()
            wrapContent()
        }
        View {
            attr {
                // 大尺寸点击区域，便于触控操作
                width(55.5f)
                height(24f)
                paddingHorizontal(20f)
                paddingVertical(11.5f)
            }
            event {
                // 点击关闭按钮：关闭播放列表面板
                onClick {
                    panel.closePlaylistSheet()
                }
            }
            Image {
                attr {
                    width(24f)
                    height(24f) // 24px图标尺寸
                    resource(panel.theme2.assetPath("close.png"))
                }
            }
        }
        Text {
            attr {
                weight(1f)
                text("播放列表")
                textSize(16f)
                // 16pt字号，24px行高，16*1.5
                bold()
                lineHeight(24f)
                singleLine()
                textColor(panel.theme2.statusBarColor)
            }
        }
        // 与关闭按钮等宽的占位，使标题居中
        View {
            attr {
                width(55.5f)
                height(24f)
            }
        }
    }
}

private fun ViewScope.buildPlaylistList(panel: PlayerPanelPage) {
    Scroller {
        attr {
            width(panel.panelWidth)
            height(323f)
            paddingHorizontal(16f)
            paddingVertical(16f)
            elevation(30f)
        }
        // The list is read through a lambda, so vforIndex can pick up changes to audioList2. Each
        // item's index is passed down so that highlighting and dividers can compare it with
        // currentIndex3 and the list size.
        vforIndex({ panel.audioList2 }) { audioItem, index, _ ->
            View {
                attr {
                    alignCenter()
                }
                buildQueueItem(panel, audioItem, index)
            }
        }
    }
}

private fun ListContainer.buildQueueItem(
    panel: PlayerPanelPage, mCurrentPlayTrackItem: AudioItem, index: Int
) {
    // Rows are matched by position, not by track. If the same track appears twice, only the slot
    // at currentIndex3 is highlighted.
    val isSelected = index == panel.currentIndex3
    buildItemRow(panel, isSelected, index, mCurrentPlayTrackItem)
    buildQueueItemDivider(panel, index)
}

private fun ListContainer.buildItemRow(
    panel: PlayerPanelPage, isSelected: Boolean, index: Int, mCurrentPlayTrackItem: AudioItem
) {
    View {
        attr {
            width(panel.settingsHeight)
            height(81f)
            paddingHorizontal(16f)
            paddingVertical(16f)
            row()
            fillWidth()
            // Rows that are not selected get no background of their own, so the scroller's
            // background shows through.
            if (isSelected) {
                background(panel.theme2.tabColor)
            }
        }
        event {
            // 点击列表项：播放选中的歌曲并关闭播放列表
            onClick {
                // The track starts first, then the sheet closes; both calls run on the same tap.
                panel.playAtIndex(index)
                panel.closePlaylistSheet()
            }
        }
        buildAlbumArt(mCurrentPlayTrackItem)
        buildTrackLabels(mCurrentPlayTrackItem, isSelected, panel)
        buildPlayIcon(isSelected, panel)
    }
}

private fun ViewScope.buildAlbumArt(mCurrentPlayTrackItem: AudioItem) {
    View {
        attr {
            width(52f)
            height(52f)
            cornerRadius(3.465f)
            background(SolidColor(0xFFEEEEEE))
            paddingStart(14f)
        }
        // With an empty cover URL, no Image is created and only the solid background box shows.
        if (mCurrentPlayTrackItem.coverImgUrl.isNotEmpty()) {
            Image {
                attr {
                    width(52f)
                    height(52f)
                    cornerRadius(3.465f)
                    imageUrl(mCurrentPlayTrackItem.coverImgUrl)
                }
            }
        }
    }
}

private fun ViewScope.buildTrackLabels(
    mCurrentPlayTrackItem: AudioItem, isSelected: Boolean, panel: PlayerPanelPage
) {
    View {
        attr {
            // 标签列占据剩余空间
            weight(1f)
            marginTop(16f)
            elevation(16f)
            alignCenter()
            wrapContent()
        }
        Text {
            attr {
                text(mCurrentPlayTrackItem.title)
                textSize(16f)
                lineHeight(24f)
                // Only the title's color marks the current row: overlayColor when selected,
                // statusBarColor otherwise.
                textColor(
                    if (isSelected) {
                        panel.theme2.overlayColor
                    } else {
                        panel.theme2.statusBarColor
                    }
                )
                spacing(4f)
            }
        }
    }
}

private fun ViewScope.buildPlayIcon(isCurrentPlaying: Boolean, panel: PlayerPanelPage) {
    Image {
        attr {
            // 设置图标尺寸：36x36像素
            width(36f)
            height(36f)
            marginEnd(4f)
            // 选中且正在播放时显示暂停按钮，否则显示播放按钮
            resource(
                if (isCurrentPlaying && panel.isPlaying2) {
                    panel.theme2.assetPath("play_list_pause.png")
                } else {
                    panel.theme2.assetPath("play_list_play.png")
                }
            )
        }
    }
}

private fun ListContainer.buildQueueItemDivider(panel: PlayerPanelPage, index: Int) {
    // 最后一个元素不添加分隔线，避免底部出现多余的分割线
    if (index < panel.audioList2.size - 1) {
        View {
            attr {
                width(panel.settingsHeight)
                height(1f)
                background(panel.theme2.switchColor)
            }
        }
    }
}

private fun ListContainer.buildSpeedSelector(panel: PlayerPanelPage) {
    View {
        attr {
            width(panel.panelWidth)
            height(417f)
            fillMaxSize()
            marginBottom(panel.playlistBottomOffset2)
            // 让它水平居中
            marginStart((parentSize.width - panel.panelWidth) / 2f)
            // In dark mode the sheet uses surfaceColor, the same background as the speed sheet;
            // otherwise it uses highlightColor.
            background(if (panel.theme2.isDarkMode) panel.theme2.surfaceColor else panel.theme2.highlightColor)
            // 只给顶部加圆角，底部直角
            clipShape(RoundedShape(12f, 12f, 0f, 0f))
            alignCenter()
            fillHeight()
            alignCenterVertically()
            // As in the speed sheet, the shadow reuses the bottom-margin value, here
            // playlistBottomOffset2.
            shadow(ShadowSpec.of(0.2f), panel.playlistBottomOffset2)
        }
        event {
            // 消费点击事件，避免点击面板时触发关闭
            onClick {}
        }
        buildTitleBar(panel)
        buildPlaylistList(panel)
    }
}

private fun ViewScope.buildSpeedRow(panel: PlayerPanelPage) {
    View {
        attr {
            width(panel.panelWidth)
            height(52f)
            marginTop(14f)
            row()
            fillWidth()
            wrapContent()
        }
        View {
            attr {
                // 大尺寸点击区域，便于触控操作
                width(55.5f)
                height(24f)
                paddingHorizontal(20f)
                paddingVertical(11.5f)
            }
            event {
                // 点击关闭按钮：关闭倍速面板
                onClick {
                    panel.closeMiniSpeedSheet()
                }
            }
            Image {
                attr {
                    width(24f)
                    height(24f) // 24px图标尺寸
                    resource(panel.theme2.assetPath("close.png"))
                }
            }
        }
        Text {
            attr {
                weight(1f)
                text("倍速播放")
                textSize(16f)
                // 16pt字号，24px行高，16*1.5
                bold()
                lineHeight(24f)
                singleLine()
                textColor(panel.theme2.statusBarColor)
            }
        }
        // 与关闭按钮等宽的占位，使标题居中
        View {
            attr {
                width(55.5f)
                height(24f)
            }
        }
    }
}

private fun ViewScope.buildSpeedOptionsRow(panel: PlayerPanelPage) {
    View {
        attr {
            // Holds two rows of three buttons each, slowest at the top left.
            width(panel.settingsHeight)
            alignCenter()
        }
        buildSpeedOptions(panel)
        buildFastSpeedOptions(panel)
    }
}

private fun ListContainer.buildSpeedOption(
    panel: PlayerPanelPage,
    speed: Double,
    label: String,
    description: String
) {
    View {
        attr {
            // Each attr block works out selected again through isRateNear. Because all three use
            // the same check, the box and both labels stay in step when the rate is only close to
            // this option.
            val selected = panel.isRateNear(speed)
            // 设置速度选项容器：65像素高，6像素圆角
            width(panel.settingsItemHeight)
            height(65f)
            cornerRadius(6f)
            background(if (selected) panel.theme2.toolbarColor else panel.theme2.hintColor)
            alignCenter()
            fillWidth()
            wrapContent()
        }
        event {
            onClick {
                // The rate changes first, then the speed sheet closes, all on one tap.
                panel.changePlaybackRate(speed)
                panel.closeMiniSpeedSheet()
            }
        }
        Text {
            attr {
                val selected = panel.isRateNear(speed)
                // The shown value comes from the Double's string form, so 2.0 shows as "2.0x" and
                // 0.75 shows as "0.75x".
                text("${speed}x")
                // 更大字号（20f）强调倍速数值
                textSize(20f)
                bold()
                // 20 * 0.8 gives a line height of 16, tighter than the 20 text size.
                lineHeight(20f * 0.8f)
                singleLine()
                spacing(4f)
                textColor(if (selected) panel.theme2.navColor else panel.theme2.selectedColor)
            }
        }
        Text {
            attr {
                val selected = panel.isRateNear(speed)
                text(description)
                // 辅助标签：12f小字号，弱化显示
                textSize(12f)
                // 12pt字号，18px行高，12*1.5
                lineHeight(18f)
                singleLine()
                textColor(if (selected) panel.theme2.navColor else panel.theme2.disabledColor)
            }
        }
    }
}

// 全屏透明点击层，点击时触发回调
private fun ListContainer.buildClickableBlock(block: () -> Unit) {
    View {
        attr {
            // 使用父容器的宽高铺满
            width(parentSize.width)
            height(parentSize.height)
            fillMaxSize()
            padding(0f)
            marginStart(0f)
        }
        event {
            // 点击时触发回调
            onClick {
                block.invoke()
            }
        }
    }
}

private fun ViewScope.buildSpeedOptions(panel: PlayerPanelPage) {
    View {
        attr {
            // 水平排列速度选项
            row()
            spaceBetween()
            spacing(8f)
        }

        // The first row holds the rates below and at normal speed: 0.75, 1.0 and 1.25.
        buildSpeedOption(panel, 0.75, "0.75x", "稍慢")
        buildSpeedOption(panel, 1.0, "1.0x", "正常")
        buildSpeedOption(panel, 1.25, "1.25x", "稍快")
    }
}

private fun ViewScope.buildFastSpeedOptions(panel: PlayerPanelPage) {
    View {
        attr {
            row()
            spaceBetween()
        }
        // The second row holds the faster rates, from 1.5 up to 2.0.
        buildSpeedOption(panel, 1.5, "1.5x", "较快")
        buildSpeedOption(panel, 1.75, "1.75x", "很快")
        buildSpeedOption(panel, 2.0, "2.0x", "最快")
    }
}

// 全屏遮罩层，点击时触发回调
private fun ListContainer.buildPlaybackOptionButton(
    panel: PlayerPanelPage,
    selected: Boolean,
    onSelect: () -> Unit
) {
    View {
        attr {
            width(parentSize.width)
            height(parentSize.height)
            fillMaxSize()
            padding(0f)
            marginStart(0f)
            // The hoverColor tint is applied whether or not the overlay is selected.
            background(panel.theme2.hoverColor)
            // Only when selected does overlayOpacity2 set both the layer's alpha and its shadow
            // offset.
            if (selected) {
                alpha(panel.overlayOpacity2)
                shadow(ShadowSpec.of(0.2f), panel.overlayOpacity2)
            }
        }
        event {
            // 点击时触发回调
            onClick {
                onSelect.invoke()
            }
        }
    }
}
