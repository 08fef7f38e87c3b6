/*
 * Builds the audio player panel as declarative views on a ListContainer, reading every size, color
 * and state from a PlayerPanelPage. addPlayerPanel draws the centered, absolutely positioned card
 * and nests the drag handle, header, progress slider and control row inside it, in that order. The
 * page is the shared state: gestures write fields such as panelDragOffsetY, isDraggingPanel and
 * isDraggingThumbVisual, and taps call page methods such as closePanel, seekTo and
 * togglePlayPause. The drag handle's local positions are shared by its drag and tap handlers, so a
 * tap can tell whether a drag just happened.
 */
package app.player

import app.dsl.Blur
import app.dsl.Image
import app.dsl.Slider
import app.dsl.Text
import app.dsl.View
import app.dsl.ViewNode
import app.fontsetting.PlayerPanelPage
import app.fensavio.Animation
import app.fensavio.ColorStop
import app.fensavio.ColorValue
import app.fensavio.CornerRadius
import app.fensavio.ItemHolder
import app.fensavio.ListContainer
import app.fensavio.ScaleValue
import app.fensavio.TranslateValue
import app.ui.loading.IconButton
import app.ui.loading.LoadingImage
import app.ui.loading.StateHolder
import app.ui.loading.TextFadeHelper
import com.tencent.kuikly.core.base.Direction
import nav.velse
import nav.vif

/**
 * 播放器面板（拖拽条 + 标题 + 进度条 + 操作栏）
 */
fun ListContainer.addPlayerPanel(page: PlayerPanelPage) {
    View {
        attr {
            opacity(page.panelOpacity)
            // The card follows the finger by this vertical offset while the handle is dragged, and
            // moves back when the offset is reset to 0 on release.
            transform(TranslateValue(0f, 0f, offsetY = page.panelDragOffsetY))
            // The linear 0.2 animation is keyed on panelOpacity.
            animate(Animation.linear(0.2f), page.panelOpacity)
            width(page.panelWidth)
            height(240.5f)
            positionAbsolute()
            // Centers the card horizontally, e.g. a device width of 390 and a panel width of 350
            // give a left edge of 20.
            left((pagerData.deviceWidth - page.panelWidth) / 2)

            if (page.theme.isDark()) {
                linearGradient(
                    Direction.TO_BOTTOM_RIGHT,
                    ColorStop(ColorValue(0xFF354660), 0.0053f),
                    ColorStop(ColorValue(0xFF26364F), 0.9808f)
                )
            } else {
                backgroundColor(ColorValue(0xE6FFFFFF))
            }

            borderRadius(CornerRadius(16f, 16f, 16f, 16f))
            flexDirectionColumn()
            alignItemsCenter()
            justifyContentFlexStart()
            overflow(true)
        }
        event {
            // 拦截点击，避免穿透到面板下方
            onTap {
            }
        }
        // The blur is absolutely positioned over the whole card, so it takes no layout space. It
        // is declared before the content, so the content is stacked above it.
        Blur {
            attr {
                absolutePosition(0f, 0f, 0f, 0f)
                blurRadius(4f)
            }
        }
        addDragHandle(page)
        // The inner column uses contentWidth rather than panelWidth, which keeps the header,
        // progress bar and controls inset from the card edges.
        View {
            attr {
                width(page.contentWidth)
                flexDirectionColumn()
                alignItemsCenter()
                justifyContentFlexStart()
            }
            addPlayerHeader(page)
            addPlayerProgress(page)
            addControlsView(page)
        }
    }
}

/**
 * 顶部拖拽条：下拉超过阈值关闭面板，点击拖拽条也会关闭面板。
 */
private fun ListContainer.addDragHandle(page: PlayerPanelPage) {
    // Both the onDrag and onTap closures capture these locals. localPos is not cleared when a drag
    // ends, so the tap handler can still read how far the last drag went.
    var startPos = 0f
    var localPos = 0f
    View {
        attr {
            width(page.panelWidth)
            height(40f)
            alignItemsCenter()
            justifyContentCenter()
            paddingTop(16f)
            marginBottom(4f)
        }
        event {
            onDrag {
                when (it.mTag) {
                    "start" -> {
                        // Each new drag records where it began and clears any distance left from
                        // the previous drag.
                        startPos = it.position
                        localPos = 0f
                        page.isDraggingPanel = true
                    }
                    "move" -> {
                        // Upward movement is clamped to zero, so the card can only be pulled down.
                        // With a start of 100, a position of 60 gives 0 and a position of 190
                        // gives 90.
                        localPos = (it.position - startPos).coerceAtLeast(0f)
                        page.panelDragOffsetY = localPos
                    }
                    "end", "cancel" -> {
                        val offset = localPos
                        page.isDraggingPanel = false
                        // The offset is reset in both branches, so the card is never left
                        // translated. For example, a drag of 90 passes the 80 threshold and closes
                        // the panel, while a drag of 50 snaps the card back.
                        if (offset > 80f) {
                            page.panelDragOffsetY = 0f
                            page.closePanel()
                        } else {
                            page.panelDragOffsetY = 0f
                        }
                    }
                }
            }
        }
        View {
            attr {
                width(54f)
                height(8f)
                borderRadius(10f)
                backgroundColor(page.theme.handleColor)
            }
            event {
                onTap {
                    // 刚拖动过时忽略这次点击，只重置位移
                    if (localPos > 3f) {
                        localPos = 0f
                    } else {
                        page.closePanel()
                    }
                }
            }
        }
    }
}

/**
 * 标题栏：长文本由 TextFadeHelper 处理，右侧为箭头，点击打开详情页。
 */
private fun ListContainer.addPlayerHeader(page: PlayerPanelPage) {
    View {
        attr {
            width(page.currentTimeWidth)
            flexDirectionRow()
            alignItemsCenter()
            justifyContentCenter()
        }
        event {
            onTap {
                page.openDetailPage()
            }
        }
        // The summary is preferred and the title is used only when the summary is empty. With no
        // current audio, the text is empty.
        val content = page.currentAudio?.let { it.getSummary().ifEmpty { it.getTitle() } } ?: ""
        val leftIconName: String = page.speedIconName
        // isEnded is read as a lambda, so it sees the flag that onMarqueeEndShowButton later sets
        // to true.
        TextFadeHelper.buildLongPressText(
            view = this,
            leftIconName = leftIconName,
            text = content,
            isEnded = { page.isMarqueeLong == true },
            adjustedSelectedTop = page.panelBottomOffset,
            iconSizeWidth = 32f,
            iconSizeHeight = 20f,
            flexEnd = true,
            textColor = page.theme.textSecondary,
            page = page,
            onMarqueeEndShowButton = {
                page.isMarqueeLong = true
            }
        )
        // The arrow sits in a fixed 10 by 16 slot with a 5 left margin, so long header text cannot
        // squeeze it.
        View {
            attr {
                width(10f)
                height(16f)
                marginLeft(5f)
            }
            Image {
                attr {
                    width(10f)
                    height(16f)
                    src(page.theme.image("arrow_right.png"))
                }
            }
        }
    }
}

/** 进度条和时间 */
private fun ListContainer.addPlayerProgress(page: PlayerPanelPage) {
    View {
        attr {
            width(page.contentWidth)
            height(42f)
            marginTop(10f)
            flexDirectionColumn()
            alignItemsFlexStart()
            justifyContentFlexStart()
        }
        // 滑块手柄的引用，按下和松开时用于缩放手柄
        var thumbRef: ItemHolder<ViewNode>? = null
        Slider {
            attr {
                width(page.contentWidth)
                height(22f)
                // Live audio and a zero duration both show an empty bar. Otherwise, for example,
                // 45 of 180 gives 0.25, and the clamp keeps a time past the duration at 1.
                currentProgress(
                    if (!page.isLiveAudio && page.duration > 0.0) {
                        (page.currentTime / page.duration).toFloat().coerceIn(0f, 1f)
                    } else {
                        0f
                    }
                )
                // The slider's own colors are made transparent because the three creators below
                // draw the track, the fill and the thumb.
                fillColor(ColorValue.TRANSPARENT)
                thumbColor(ColorValue.TRANSPARENT)
                borderColor(ColorValue.TRANSPARENT)
                // The track and progress views share one geometry: a 22-high box centers a 5-high
                // bar, and its 2.5 radius, half the height, rounds both ends.
                trackViewCreator {
                    View {
                        attr {
                            relative()
                            height(22f)
                            justifyContentCenter()
                        }
                        View {
                            attr {
                                relative()
                                height(5f)
                                borderRadius(2.5f)
                                backgroundColor(page.theme.trackColor)
                            }
                        }
                    }
                }
                progressViewCreator {
                    View {
                        attr {
                            relative()
                            height(22f)
                            justifyContentCenter()
                        }
                        View {
                            attr {
                                relative()
                                height(5f)
                                borderRadius(2.5f)
                                backgroundColor(page.theme.accentColor)
                            }
                        }
                    }
                }
                thumbViewCreator {
                    View {
                        ref(this) {
                            thumbRef = it
                        }
                        attr {
                            // When seeking is not allowed, the thumb shrinks to zero size and the
                            // slider is also disabled below.
                            if (page.canSeek) {
                                size(12f, 12f)
                                borderRadius(6f)
                                backgroundColor(page.theme.accentColor)
                            } else {
                                size(0f, 0f)
                            }
                        }
                    }
                }
                enabled(page.canSeek)
            }
            event {
                // Pressing the thumb scales it from 12 to an apparent 18 and marks the page as
                // visually dragging.
                onMessage { _ ->
                    page.isDraggingThumbVisual = true
                    thumbRef?.view?.attr {
                        transform(ScaleValue(1.5f, 1.5f))
                    }
                }
                onClose { _ ->
                    page.isDraggingThumbVisual = false
                    thumbRef?.view?.attr {
                        transform(ScaleValue(1f, 1f))
                    }
                    if (page.canSeek) {
                        // The seek target comes from the slider's own progress, not
                        // page.currentTime. For example, a duration of 180 at progress 0.5 seeks
                        // to 90.
                        page.seekTo(page.duration * this@Slider.currentProgress())
                    }
                }
            }
        }
        View {
            attr {
                width(page.contentWidth)
                height(20f)
                flexDirectionRow()
                alignItemsCenter()
                justifyContentSpaceBetween()
            }
            Text {
                attr {
                    text(page.formatDuration(page.currentTime))
                    fontSize(12f)
                    lineHeight(18f)
                    color(page.theme.textPrimary)
                }
            }
            Text {
                attr {
                    // Live audio has no meaningful duration, so a fixed placeholder is shown
                    // instead.
                    text(if (page.isLiveAudio) "-00:00" else page.formatDuration(page.duration))
                    fontSize(12f)
                    lineHeight(18f)
                    color(page.theme.textPrimary)
                }
            }
        }
    }
}

/**
 * 操作栏（播放模式 + 快退 + 播放暂停 + 快进 + 播放列表）
 */
private fun ListContainer.addControlsView(page: PlayerPanelPage) {
    View {
        attr {
            width(page.contentWidth)
            height(60f)
            marginTop(16f)
            flexDirectionRow()
            alignItemsCenter()
            justifyContentSpaceBetween()
        }

        // The disabled and iconName lambdas are passed rather than values, so IconButton can
        // re-evaluate them as page state changes.
        IconButton(
            size = 36f,
            iconName = { page.theme.image(page.playModeIcon) },
            disabled = { page.isLoading || page.isControlLocked },
            onTap = { page.switchPlayMode() }
        )

        IconButton(
            size = 36f,
            iconName = { page.theme.image("rewind.png") },
            disabled = { page.isLoading || page.isControlLocked },
            onTap = { page.skipBackward(15.0) }
        )

        // While loading, a 60-sized spinner takes the play button's place, so the row keeps its
        // spacing.
        vif({ page.isLoading }) {
            LoadingImage(StateHolder(), 60f, page.theme.image("loading.png"), { page.isLoading })
        }
        velse {
            // This button is disabled by a constant false, so isControlLocked does not block play
            // and pause.
            IconButton(
                size = 60f,
                iconName = { page.theme.image(page.playIconName) },
                disabled = { false },
                onTap = { page.togglePlayPause() }
            )
        }

        IconButton(
            size = 36f,
            iconName = { page.theme.image("forward.png") },
            disabled = { page.isLoading || page.isControlLocked },
            onTap = { page.skipForward(30.0) }
        )

        // The playlist sheet is disabled while loading and whenever the list holds one item or
        // none.
        IconButton(
            size = 36f,
            iconName = { page.theme.image("play_list.png") },
            disabled = { page.isLoading || page.audioList.size <= 1 },
            onTap = { page.startPlaylistSheet() }
        )
    }
}
