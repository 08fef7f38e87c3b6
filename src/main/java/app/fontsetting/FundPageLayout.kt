/*
 * Builds the font-size settings screen with the view DSL. addCard lays out a card with a title, a
 * divider, a row of sample letters above a custom-drawn slider, and a confirm button. addScroller
 * lays out a scrolling preview, and only the text in its detail card is sized by the page's
 * currentFontScale2. Every builder just nests views and applies style blocks, and all mutable
 * state lives on the FontSizePage passed down each call. The handler registered through setOnClose
 * turns the slider's progress into a step index, stores that index and its scale on the page, and
 * moves the thumb onto the step. The confirm button reports a click and then calls
 * page.applyFontScale.
 */
package app.fontsetting

import app.dsl.BaseComponent
import app.dsl.EventHandlers
import app.dsl.Scroller
import app.dsl.ScrollerScope
import app.dsl.Slider
import app.dsl.SliderAttr
import app.dsl.Text
import app.dsl.TextAttr
import app.dsl.TextBuilder
import app.dsl.View
import app.dsl.ViewAttr
import app.dsl.ViewBuilder
import app.dsl.ViewNode
import app.fensavio.Color
import app.fensavio.ListContainer
import app.fensavio.Shadow
import app.page3.Button
import app.page3.ButtonAttr
import app.page3.HighlightView
import app.page3.TouchEventBinder
import com.tencent.fennovex.lct_jalderel.base.MtaAction
import kotlin.jvm.internal.Ref
import nl.ClickEvent
import nl.SliderChangeEvent

object FundPageLayout {
    /**
     * Only populateScroller uses this. Flex 1 lets the scroller take the height left in its
     * parent, and the width is pinned to the page width, so the 20f padding on each side leaves
     * page width minus 40f for content.
     */
    private fun styleScroller(attr: BaseComponent) {
        attr.width(attr.pagerData().pageViewWidth())
        attr.flex(1f)
        attr.padding(20f)
        attr.flexDirectionColumn()
        attr.alignItemsFlexStart()
        attr.justifyContentFlexStart()
    }

    /**
     * Entry point for the settings card. It passes the extension receiver on as an explicit
     * argument so the private builders can take it like any other parameter.
     */
    @JvmStatic
    fun ListContainer.addCard(page: FontSizePage) {
        buildCardContainer(this, page)
    }

    @JvmStatic
    fun ListContainer.addScroller(page: FontSizePage) {
        buildScrollerContainer(this, page)
    }

    private fun buildCardContainer(container: ListContainer, page: FontSizePage) {
        container.View {
            buildMainCard(page, this)
        }
    }

    /**
     * Children are added in top-to-bottom order inside the column set by styleCard: title,
     * divider, letter-and-slider section, confirm button.
     */
    private fun buildMainCard(page: FontSizePage, view: ViewBuilder) {
        view.attr {
            styleCard(page, this)
        }
        view.Text {
            buildTitleText(page, this)
        }
        view.View {
            buildHeaderRow(page, this)
        }
        view.View {
            buildHeaderSection(page, this)
        }
        view.Button {
            buildActionButton(page, this)
        }
    }

    /**
     * Only vertical padding is set here. The section and the button add their own 20f side margins
     * instead.
     */
    private fun styleCard(page: FontSizePage, attr: ViewAttr) {
        attr.width(attr.pagerData().pageViewWidth())
        attr.backgroundColor(page.theme2.cardBackgroundColor())
        attr.paddingTop(20f)
        attr.paddingBottom(20f)
        attr.flexDirectionColumn()
        attr.alignItemsFlexStart()
        attr.justifyContentFlexStart()
    }

    private fun buildTitleText(page: FontSizePage, text: TextBuilder) {
        text.attr {
            styleTitleText(page, this)
        }
    }

    /**
     * The title is centered and uses a fixed 18f size, so it does not follow the chosen font
     * scale.
     */
    private fun styleTitleText(page: FontSizePage, attr: TextAttr) {
        attr.width(attr.pagerData().pageViewWidth())
        attr.text("\u5b57\u4f53\u5927\u5c0f")
        attr.fontSize(18f)
        attr.flexDirectionColumn()
        attr.color(page.theme2.primaryTextColor())
        attr.textAlignCenter()
        attr.alignSelfStretch()
        attr.marginBottom(20f)
    }

    private fun buildHeaderRow(page: FontSizePage, view: ViewBuilder) {
        view.attr {
            styleHeaderRow(page, this)
        }
    }

    /**
     * Draws a 1f-high line in the theme's divider color, with 25f of space below it before the
     * slider section.
     */
    private fun styleHeaderRow(page: FontSizePage, attr: ViewAttr) {
        attr.height(1f)
        attr.backgroundColor(page.theme2.dividerColor())
        attr.marginBottom(25f)
    }

    /**
     * Stacks the letter row above the slider row and insets both 20f from each card edge.
     * styleSlider's width of page width minus 40f relies on these two margins.
     */
    private fun buildHeaderSection(page: FontSizePage, view: ViewBuilder) {
        view.attr {
            styleSectionContainer(this)
        }
        view.View {
            buildInfoSection(page, this)
        }
        view.View {
            buildFooterRow(page, this)
        }
    }

    private fun styleSectionContainer(attr: ViewAttr) {
        attr.flexDirectionColumn()
        attr.alignItemsFlexStart()
        attr.marginBottom(25f)
        attr.marginRight(20f)
        attr.marginLeft(20f)
    }

    /**
     * Forms a row with the 14f letter on the left, the flexible label row in the middle and the
     * 20f letter on the right, so the smaller sample sits at the left end and the larger at the
     * right.
     */
    private fun buildInfoSection(page: FontSizePage, view: ViewBuilder) {
        view.attr {
            styleSmallLabel(this)
        }
        view.Text {
            buildLabelText(page, this)
        }
        view.View {
            buildIconRow(page, this)
        }
        view.Text {
            buildLetterText(page, this)
        }
    }

    /**
     * Items are centered vertically so the two letters of different sizes and the middle label
     * share one center line.
     */
    private fun styleSmallLabel(attr: ViewAttr) {
        attr.flexDirectionRow()
        attr.alignItemsCenter()
        attr.marginBottom(10f)
    }

    private fun buildLabelText(page: FontSizePage, text: TextBuilder) {
        text.attr {
            styleLetterLabel(page, this)
        }
    }

    private fun styleLetterLabel(page: FontSizePage, attr: TextAttr) {
        attr.text("A")
        attr.fontSize(14f)
        attr.flexDirectionColumn()
        attr.color(page.theme2.primaryTextColor())
    }

    /**
     * The empty views on either side of the label split the free width 1:2, so the label starts
     * after one third of it. For example, with 90f free, 30f goes before the label and 60f after.
     */
    private fun buildIconRow(page: FontSizePage, view: ViewBuilder) {
        view.attr {
            styleIconRow(this)
        }
        view.View {
            buildIconItem(this)
        }
        view.Text {
            buildStandardText(page, this)
        }
        view.View {
            buildBorderView(this)
        }
    }

    private fun styleIconRow(attr: ViewAttr) {
        attr.flex(1f)
        attr.flexDirectionRow()
        attr.alignItemsCenter()
    }

    private fun buildIconItem(view: ViewBuilder) {
        view.attr {
            styleIconItem(this)
        }
    }

    private fun styleIconItem(attr: ViewAttr) {
        attr.flex(1f)
    }

    private fun buildStandardText(page: FontSizePage, text: TextBuilder) {
        text.attr {
            styleStandardText(page, this)
        }
    }

    private fun styleStandardText(page: FontSizePage, attr: TextAttr) {
        attr.text("\u6807\u51c6")
        attr.fontSize(16f)
        attr.color(page.theme2.tertiaryTextColor())
    }

    private fun buildBorderView(view: ViewBuilder) {
        view.attr {
            styleBorder(this)
        }
    }

    private fun styleBorder(attr: ViewAttr) {
        attr.flex(2f)
    }

    private fun buildLetterText(page: FontSizePage, text: TextBuilder) {
        text.attr {
            styleLetterText(page, this)
        }
    }

    private fun styleLetterText(page: FontSizePage, attr: TextAttr) {
        attr.text("A")
        attr.fontSize(20f)
        attr.flexDirectionColumn()
        attr.color(page.theme2.primaryTextColor())
    }

    private fun buildFooterRow(page: FontSizePage, view: ViewBuilder) {
        view.attr {
            styleFooterRow(this)
        }
        view.View {
            buildSliderSection(page, this)
        }
    }

    /**
     * alignItemsCenter centers the 20f-high slider row vertically within this row.
     */
    private fun styleFooterRow(attr: ViewAttr) {
        attr.flexDirectionRow()
        attr.alignItemsCenter()
    }

    private fun buildSliderSection(page: FontSizePage, view: ViewBuilder) {
        view.attr {
            styleSliderRow(this)
        }
        // Keeps the slider so its drag-end handler can read and reset the progress.
        val sliderRef = Ref.ObjectRef<ViewNode>()
        view.Slider {
            setupSlider(sliderRef, page, this)
        }
    }

    private fun styleSliderRow(attr: ViewAttr) {
        attr.flex(1f)
        attr.height(20f)
    }

    /**
     * The node is stored into sliderRef before its event block runs. That way sliderRef.element
     * already points at this slider whenever a handler registered below is called.
     */
    private fun setupSlider(
        sliderRef: Ref.ObjectRef<ViewNode>,
        page: FontSizePage,
        slider: ViewNode,
    ) {
        sliderRef.element = slider
        slider.attr {
            styleSlider(page, this)
        }
        slider.event {
            bindSliderEvents(sliderRef, page, this)
        }
    }

    /**
     * The three built-in colors are made transparent so only the views from the three creator
     * callbacks show. The width matches the section's 20f side margins; on a 375f page the slider
     * is 335f wide. The starting progress is page.indexToProgress of the stored currentIndex2, so
     * the thumb opens on the saved step.
     */
    private fun styleSlider(page: FontSizePage, attr: SliderAttr) {
        attr.width(page.pageData().pageViewWidth() - 40f)
        attr.height(20f)
        val colorCompanion = Color.Companion
        attr.trackColor(colorCompanion.transparent())
        attr.progressColor(colorCompanion.transparent())
        attr.thumbColor(colorCompanion.transparent())
        attr.currentProgress(page.indexToProgress(page.currentIndex2))
        attr.trackViewCreator {
            buildTrackView(this)
        }
        attr.progressViewCreator {
            buildProgressView(this)
        }
        attr.thumbViewCreator {
            buildThumbView(this)
        }
    }

    /**
     * Only the setOnClose handler changes state. The setOnOpen handler receives a Float and
     * ignores it.
     */
    private fun bindSliderEvents(
        sliderRef: Ref.ObjectRef<ViewNode>,
        page: FontSizePage,
        events: EventHandlers,
    ) {
        events.setOnOpen {
            noopSliderChange(it)
        }
        events.setOnClose {
            onSliderValueChanged(sliderRef, page, it)
        }
    }

    private fun buildTrackView(container: ListContainer) {
        container.View {
            buildTrackContainer(this)
        }
    }

    /**
     * The tick row is laid out normally, and the footer section covers the same 20f box behind it.
     * The result is a thin line running through the middle of the ticks.
     */
    private fun buildTrackContainer(view: ViewBuilder) {
        view.attr {
            styleTrackContainer(this)
        }
        view.View {
            buildRepeatedDots(this)
        }
        view.View {
            buildFooterSection(this)
        }
    }

    private fun styleTrackContainer(attr: ViewAttr) {
        attr.alignSelfStretch()
        attr.height(20f)
        attr.flexDirectionColumn()
        attr.justifyContentCenter()
    }

    /**
     * Space-between puts the first tick at the left edge and the last at the right, with equal
     * gaps between. On a 335f track, the four 1f ticks start at 0, about 111.3, about 222.7 and
     * 334.
     */
    private fun buildRepeatedDots(view: ViewBuilder) {
        view.attr {
            styleDotRow(this)
        }
        // One tick mark per font size step.
        repeat(4) {
            view.View {
                buildSpacerView(this)
            }
        }
    }

    private fun styleDotRow(attr: ViewAttr) {
        attr.alignSelfStretch()
        attr.flexDirectionRow()
        attr.justifyContentSpaceBetween()
        attr.alignItemsCenter()
    }

    private fun buildSpacerView(view: ViewBuilder) {
        view.attr {
            styleSpacer(this)
        }
    }

    private fun styleSpacer(attr: ViewAttr) {
        attr.width(1f)
        attr.height(10f)
        attr.backgroundColor(Color(4291875024L))
    }

    private fun buildFooterSection(view: ViewBuilder) {
        view.attr {
            styleFullWidthContainer(this)
        }
        view.View {
            buildDotView(this)
        }
    }

    /**
     * Absolute positioning with all four offsets at zero makes this view cover its parent exactly.
     * The z-index of -1 keeps it under the tick row drawn by buildRepeatedDots.
     */
    private fun styleFullWidthContainer(attr: ViewAttr) {
        attr.positionAbsolute()
        attr.left(0f)
        attr.right(0f)
        attr.top(0f)
        attr.bottom(0f)
        attr.justifyContentCenter()
        attr.withZIndex(-1)
    }

    private fun buildDotView(view: ViewBuilder) {
        view.attr {
            styleDotBackground(this)
        }
    }

    /**
     * The 1f-high line stretches across the full track width and is centered vertically by
     * styleFullWidthContainer's justifyContentCenter.
     */
    private fun styleDotBackground(attr: ViewAttr) {
        attr.alignSelfStretch()
        attr.height(1f)
        attr.backgroundColor(Color(4291875024L))
    }

    private fun buildProgressView(container: ListContainer) {
        container.View {
            buildProgressBar(this)
        }
    }

    private fun buildProgressBar(view: ViewBuilder) {
        view.attr {
            resetSpacing(this)
        }
    }

    /**
     * A 0 by 0 progress view means no filled segment is drawn between the track start and the
     * thumb. Only the ticks and the thumb mark the position.
     */
    private fun resetSpacing(attr: ViewAttr) {
        attr.width(0f)
        attr.height(0f)
    }

    private fun buildThumbView(container: ListContainer) {
        container.View {
            buildIndicatorView(this)
        }
    }

    private fun buildIndicatorView(view: ViewBuilder) {
        view.attr {
            styleIndicatorDot(this)
        }
    }

    /**
     * A border radius of half the 28f side turns the square into a circle. The thumb is wider than
     * the 20f track height.
     */
    private fun styleIndicatorDot(attr: ViewAttr) {
        attr.size(28f, 28f)
        attr.borderRadius(14f)
        attr.backgroundColor(Color.white())
        attr.boxShadow(Shadow(0f, 2f, 8f, Color(637534208L)))
    }

    private fun buildScrollerContainer(container: ListContainer, page: FontSizePage) {
        container.Scroller {
            populateScroller(page, this)
        }
    }

    /**
     * Children stack in a column in this order. Passing scroller to addDetailRow works because the
     * scroll scope is usable as a ListContainer.
     */
    private fun populateScroller(page: FontSizePage, scroller: ScrollerScope) {
        scroller.attr {
            styleScroller(this)
        }
        scroller.Text {
            buildSliderHintText(page, this)
        }
        scroller.Text {
            buildSubtitleText(page, this)
        }
        scroller.addDetailRow(page)
        scroller.Text {
            buildFooterNoteText(page, this)
        }
    }

    private fun buildSliderHintText(page: FontSizePage, text: TextBuilder) {
        text.attr {
            styleSliderHintText(page, this)
        }
    }

    /**
     * Unlike the preview card texts, this heading keeps a fixed 20f bold size no matter what
     * currentFontScale2 is.
     */
    private fun styleSliderHintText(page: FontSizePage, attr: TextAttr) {
        attr.text("\u62d6\u52a8\u6ed1\u5757\u4fee\u6539\u4ee5\u4e0b\u4f4d\u7f6e\u5b57\u4f53\u5927\u5c0f")
        attr.fontSize(20f)
        attr.color(page.theme2.primaryTextColor())
        attr.fontWeightBold()
        attr.marginBottom(24f)
    }

    private fun buildSubtitleText(page: FontSizePage, text: TextBuilder) {
        text.attr {
            styleSubtitleText(page, this)
        }
    }

    private fun styleSubtitleText(page: FontSizePage, attr: TextAttr) {
        attr.text("\u8d44\u8baf\u548c\u5e16\u5b50")
        attr.fontSize(13f)
        attr.color(page.theme2.secondaryTextColor())
        attr.marginBottom(12f)
    }

    /**
     * Builds the preview card. It holds the only texts on the screen whose sizes follow
     * currentFontScale2.
     */
    private fun ListContainer.addDetailRow(page: FontSizePage) {
        View {
            buildDetailRow(page, this)
        }
    }

    private fun buildDetailRow(page: FontSizePage, view: ViewBuilder) {
        view.attr {
            styleRowContainer(page, this)
        }
        view.View {
            buildTextSection(page, this)
        }
        view.Text {
            buildDescriptionText(page, this)
        }
    }

    /**
     * alignSelfStretch makes the card as wide as the scroller's content area, and the 15f padding
     * keeps the text off its rounded edges.
     */
    private fun styleRowContainer(page: FontSizePage, attr: ViewAttr) {
        attr.alignSelfStretch()
        attr.backgroundColor(page.theme2.cardBackgroundColor())
        attr.borderRadius(12f)
        attr.padding(15f)
        attr.marginBottom(16f)
        attr.flexDirectionColumn()
    }

    private fun buildTextSection(page: FontSizePage, view: ViewBuilder) {
        view.attr {
            styleCenteredRow(this)
        }
        view.Text {
            buildTipText(page, this)
        }
        view.Text {
            buildUpdateTimeText(page, this)
        }
    }

    private fun styleCenteredRow(attr: ViewAttr) {
        attr.flexDirectionRow()
        attr.alignItemsCenter()
        attr.marginBottom(12f)
    }

    private fun buildTipText(page: FontSizePage, text: TextBuilder) {
        text.attr {
            styleTipText(page, this)
        }
    }

    /**
     * Font size and line height are both multiplied by currentFontScale2 as read when this block
     * runs. At scale 1.2 the text becomes 16.8f on a 24f line.
     */
    private fun styleTipText(page: FontSizePage, attr: TextAttr) {
        attr.text("\u7406\u8d22\u901a\u56e2\u961f")
        attr.marginRight(8f)
        attr.color(page.theme2.secondaryTextColor())
        attr.fontSize(page.currentFontScale2 * 14f)
        attr.lineHeight(page.currentFontScale2 * 20f)
    }

    private fun buildUpdateTimeText(page: FontSizePage, text: TextBuilder) {
        text.attr {
            styleUpdateTimeText(page, this)
        }
    }

    /**
     * Keeps the same 12:18 ratio of size to line height at every scale, for example 13.2f on 19.8f
     * at scale 1.1.
     */
    private fun styleUpdateTimeText(page: FontSizePage, attr: TextAttr) {
        attr.text("\u521a\u521a")
        attr.fontSize(page.currentFontScale2 * 12f)
        attr.lineHeight(page.currentFontScale2 * 18f)
        attr.color(page.theme2.secondaryTextColor())
    }

    private fun buildDescriptionText(page: FontSizePage, text: TextBuilder) {
        text.attr {
            styleDescriptionText(page, this)
        }
    }

    /**
     * Only the font size is scaled here. No line height is set, so line spacing is left to the
     * text view.
     */
    private fun styleDescriptionText(page: FontSizePage, attr: TextAttr) {
        attr.text("\u8fd1\u671f\u591a\u53ea\u6743\u76ca\u7c7b\u57fa\u91d1\u51c0\u503c\u521b\u4e0b\u5386\u53f2\u65b0\u9ad8\uff0c\u4e3b\u8981\u53d7\u76ca\u4e8eA\u80a1\u5e02\u573a\u53cd\u5f39\u53ca\u4f18\u8d28\u8d44\u4ea7\u8868\u73b0\u3002\u6295\u8d44\u8005\u4fe1\u5fc3\u663e\u8457\u589e\u5f3a\uff0c\u5e02\u573a\u4ea4\u6295\u6d3b\u8dc3\u5ea6\u540c\u6b65\u63d0\u5347\u3002")
        attr.color(page.theme2.primaryTextColor())
        attr.fontSize(page.currentFontScale2 * 16f)
    }

    private fun buildFooterNoteText(page: FontSizePage, text: TextBuilder) {
        text.attr {
            styleFooterNote(page, this)
        }
    }

    /**
     * Stays at a fixed 13f, like the other texts outside the preview card.
     */
    private fun styleFooterNote(page: FontSizePage, attr: TextAttr) {
        attr.text("\u5982\u679c\u4f7f\u7528\u8fc7\u7a0b\u4e2d\u9047\u5230\u95ee\u9898\uff0c\u53ef\u901a\u8fc7\u5ba2\u670d\u53cd\u9988\u7ed9\u817e\u8baf\u7406\u8d22\u901a\u56e2\u961f\u3002")
        attr.fontSize(13f)
        attr.color(page.theme2.tertiaryTextColor())
        attr.marginTop(20f)
    }

    /**
     * Styles the button first, then attaches its click handler through the event block.
     */
    private fun buildActionButton(page: FontSizePage, highlight: HighlightView) {
        highlight.attr {
            styleActionButton(page, this)
        }
        highlight.event {
            bindClickEvent(page, this)
        }
    }

    /**
     * The label's text, 16f size and white color are applied through titleAttr, so they style the
     * button's title rather than the button box.
     */
    private fun styleActionButton(page: FontSizePage, attr: ButtonAttr) {
        attr.height(48f)
        attr.borderRadius(12f)
        attr.marginLeft(20f)
        attr.marginRight(20f)
        attr.marginBottom(10f)
        attr.backgroundColor(page.theme2.buttonColor())
        attr.titleAttr {
            styleDoneLabel(this)
        }
    }

    private fun styleDoneLabel(attr: TextAttr) {
        attr.text("\u5b8c\u6210")
        attr.fontSize(16f)
        attr.color(Color.white())
    }

    // Snaps the slider to the nearest font size step and applies the matching scale.
    private fun onSliderValueChanged(
        sliderRef: Ref.ObjectRef<ViewNode>,
        page: FontSizePage,
        it: SliderChangeEvent,
    ) {
        // If sliderRef holds no node, the progress falls back to 0f, and that value then goes
        // through progressToIndex like any other.
        val progress = sliderRef.element?.currentProgress() ?: 0f
        val newIndex = page.progressToIndex(progress)
        // currentIndex2 is written before selectedScale is read. currentFontScale2, which the
        // preview text styles read, is then updated to match the chosen step.
        page.currentIndex2 = newIndex
        page.currentFontScale2 = page.selectedScale
        // Writing back the progress of the chosen index moves the thumb from where the drag left
        // it onto that index's own position. The ?. call skips this update when sliderRef is
        // empty.
        val newProgress = page.indexToProgress(newIndex)
        sliderRef.element?.attr {
            setSliderProgress(newProgress, this)
        }
    }

    private fun noopSliderChange(it: Float) {
    }

    private fun bindClickEvent(page: FontSizePage, events: TouchEventBinder) {
        events.click {
            handleClick(page, it)
        }
    }

    /**
     * The report call runs before applyFontScale, so it happens whatever applying the scale then
     * does.
     */
    private fun handleClick(page: FontSizePage, it: ClickEvent) {
        page.reportMtaClick(MtaAction.CLICK)
        page.applyFontScale()
    }

    /**
     * Sets the same property that styleSlider sets when the slider is created, here with the value
     * computed in onSliderValueChanged.
     */
    private fun setSliderProgress(progress: Float, attr: SliderAttr) {
        attr.currentProgress(progress)
    }
}
