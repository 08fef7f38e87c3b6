/*
 * Builds and shows the bottom share panel behind ShareBridge and routes taps on it back to
 * per-scene share operators. Items come from two places. onVisitStyle stores template items and
 * panel config built by ShareConfig, and shareToScene stores items that the page registers one
 * scene at a time. mergeAndShow combines both through ShareStrategy. showSharePanel drops
 * unavailable scenes, turns each remaining item into a label and icon while reporting its
 * exposure, and applies the title, mask, preview and ad slot from the config. It then installs an
 * ItemClickHandler over the same list, so a tap position leads back to its item and on to
 * handleShareItem.
 */
package com.tencent.fennovex.helper.share

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import app.res.ids.ColorResources
import app.res.ids.DrawableResources
import callback.ShareCallback
import com.cybelio.widget.dialog.share.BottomShareDialog
import com.cybelio.widget.dialog.share.ShareResType
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.page.PageContext
import com.tencent.fennovex.sdk_impl.bridge.ShareBridge
import com.tencent.fennovex.share.model.ADSlotConfig
import com.tencent.fennovex.share.model.SharePanelConfig
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareScene
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.url_impl.IUrlService
import com.tencent.fennovex.widget.IWidgetService
import com.tencent.fortuneplat.helper.share.ShareStrategy
import java.util.LinkedList
import logging.Logger3
import page.state.CallInvoker
import router2.ServiceLocator
import share.ShareItem

/**
 * callInvoker is public and mutable. It runs the ad slot's JS callback and is passed to every
 * scene operator. onVisitStyle is the only code here that reads templateKey, link and imgUrl.
 */
class ShareHelper(
    var callInvoker: CallInvoker?,
    private var templateKey: String = ShareConfig.TYPE_WEB,
    private var link: String = "",
    private var imgUrl: String = "",
) : ShareBridge {

    private var adSlotConfig: ADSlotConfig? = null

    override fun configureAdSlot(adSlotConfig: ADSlotConfig) {
        this.adSlotConfig = adSlotConfig
    }

    /**
     * Items registered by the page through shareToScene, kept in the order they were registered.
     */
    private val shareItems = mutableListOf<SharePanelItem>()
    /**
     * Template items from the last successful onVisitStyle; the list stays empty until then.
     */
    private var items: List<SharePanelItem> = emptyList()
    private var config: SharePanelConfig = SharePanelConfig.DEFAULT
    /**
     * The strategy can be null. mergeAndShow then shows only the page-registered items, and
     * onVisitStyle treats the panel as not visible.
     */
    private val strategy = ShareStrategy.getInstance()

    override fun showSharePanelWithTemplate(
        context: Activity,
        type: String,
        link: String?,
        imgUrl: String?,
        config: SharePanelConfig?,
        callback: ShareCallback?
    ) {
        // When ShareConfig fails to load, no panel is shown and the callback is never called. A
        // config passed by the caller replaces the template's panel config entirely, though only
        // its extra is used when building the template items.
        ShareConfig.loadInstance()?.let {
            val (panelConfig, items) = it.buildPanel(type, link, imgUrl, config?.extra)
            showSharePanel(context, items, config ?: panelConfig, 1, callback)
        }
    }

    override fun mergeAndShow(context: Activity, index: Int, callback: ShareCallback?) {
        // Example: with a null strategy, 2 template items and 1 registered item, only the 1
        // registered item is shown.
        val list = strategy?.mergeAndSortItem(items, shareItems) ?: shareItems
        showSharePanel(context, list, config, index, callback)
    }

    override fun onMenuShareClick(context: Activity, callback: ShareCallback?) {
        // The menu entry shows the panel with index 0, while the template path uses 1; the value
        // ends up as v-param 2 in every report.
        mergeAndShow(context, 0, callback)
    }

    override fun showSharePanel(
        context: Activity,
        items: List<*>,
        config: SharePanelConfig?,
        index: Int,
        callback: ShareCallback?
    ) {
        // The report path comes from the current page's scheme. If the URL service returns null
        // for it, the fixed share path is used instead.
        val path = ServiceLocator.get(IWidgetService::class.java).currentPageScheme.let { scheme ->
            ServiceLocator.get(IUrlService::class.java).getReportPath(scheme)
        } ?: "lct://share_code"
        val reporter = LctMTAReporter(path)
        val showItems = mutableListOf<ShareItem>()

        // The list is typed List<*>, so any entry that is not a SharePanelItem is dropped without
        // notice. The copy is filtered here and then handed to ItemClickHandler, so the order of
        // the displayed entries follows this list.
        val list = LinkedList<SharePanelItem>(items.filterIsInstance<SharePanelItem>())
        list.removeAll { !it.shareScene().available() }
        for (item in list) {
            if (!item.shareScene().available()) {
                continue
            }
            reporter.withVParam2(index.toString())
            // An optional badge icon loaded from a URL. A labelIcon value that is not a String is
            // ignored.
            val labelIcon = (item.config["labelIcon"] as? String)?.let {
                ShareResType.Url(it)
            }
            when (item.shareScene()) {
                ShareScene.appMessage -> {
                    reporter.browse("public.share_code.share_code_chat")
                    showItems.add(ShareItem("微信好友", ShareResType.Resource(DrawableResources.shareWechat), labelIcon))
                }

                ShareScene.timeline -> {
                    reporter.browse("public.share_code.share_code_moment")
                    showItems.add(ShareItem("朋友圈", ShareResType.Resource(DrawableResources.shareMoments), labelIcon))
                }

                ShareScene.generatePicture -> {
                    reporter.browse("public.share_code.share_code_generatepicture")
                    showItems.add(ShareItem("生成图片", ShareResType.Resource(DrawableResources.sharePicture), labelIcon))
                }

                ShareScene.picturePanel -> {
                    reporter.browse("public.share_code.share_code_picturepanel")
                    showItems.add(ShareItem("图片面板", ShareResType.Resource(DrawableResources.sharePicture), labelIcon))
                }

                ShareScene.savePicture -> {
                    reporter.browse("public.share_code.share_code_save")
                    showItems.add(ShareItem("保存图片", ShareResType.Resource(DrawableResources.shareSave), labelIcon))
                }

                ShareScene.addShortcut -> {
                    reporter.browse("public.share_code.desktop")
                    showItems.add(ShareItem("添加到桌面", ShareResType.Resource(DrawableResources.shareShortcut), labelIcon))
                }

                // A custom action takes its label, icon URL and text color from its own config,
                // falls back to a default title when none is given, and is reported with
                // exposeInfo rather than browse.
                ShareScene.customAction -> {
                    reporter.withVParam1(item.config["title"].toString())
                    reporter.exposeInfo("public.share_code.custom")
                    showItems.add(
                        ShareItem(
                            item.config["title"] as? String ?: "示例钱包", ShareResType.Url(
                                item.config["imgUrl"].toString()
                            ),
                            labelIcon,
                            ContextCompat.getColor(context, ColorResources.shareCustomText)
                        )
                    )
                }

                ShareScene.refresh -> {
                    reporter.exposeInfo("public.share_code.refresh")
                    showItems.add(ShareItem("刷新", ShareResType.Resource(DrawableResources.shareRefresh), labelIcon))
                }

                ShareScene.copyLink -> {
                    reporter.browse("public.share_code.copy_link")
                    showItems.add(ShareItem("复制链接", ShareResType.Resource(DrawableResources.shareCopyLink), labelIcon))
                }

                ShareScene.systemShare -> {
                    reporter.browse("public.share_code.system")
                    showItems.add(ShareItem("更多", ShareResType.Resource(DrawableResources.shareMore), labelIcon))
                }

                ShareScene.xiaohongshu -> {
                    reporter.browse("public.share_code.xiaohongshu")
                    showItems.add(ShareItem("小红书", ShareResType.Resource(DrawableResources.shareXiaohongshu), labelIcon))
                }

                ShareScene.douyin -> {
                    reporter.browse("public.share_code.douyin")
                    showItems.add(ShareItem("抖音", ShareResType.Resource(DrawableResources.shareDouyin), labelIcon))
                }

                ShareScene.feedback -> {
                    reporter.browse("public.share_code.feedback")
                    showItems.add(ShareItem("反馈专区", ShareResType.Resource(DrawableResources.shareFeedback), labelIcon))
                }

                ShareScene.deepseek -> {
                    reporter.browse("public.share_code.deepseek")
                    showItems.add(ShareItem("财小通", ShareResType.Resource(DrawableResources.shareDeepseek), labelIcon))
                }

                ShareScene.discussion -> {
                    reporter.browse("public.share_code.community")
                    showItems.add(ShareItem("讨论区", ShareResType.Resource(DrawableResources.shareDiscussion), labelIcon))
                }

                ShareScene.wxGroup -> {
                    reporter.browse("public.share_code.wx_group")
                    showItems.add(ShareItem("微信群", ShareResType.Resource(DrawableResources.shareWxGroup), labelIcon))
                }

                else -> {}
            }
        }
        val dialog = BottomShareDialog.Builder(context)
        config?.let {
            it.title?.let(dialog::setTitle)
            // An empty maskColor gives a null color. A non-empty value that Color.parseColor
            // cannot read throws and stops the panel from showing.
            val maskColor = it.maskColor.takeIf(String::isNotEmpty)?.let(Color::parseColor)
            var color = maskColor
            it.preview?.let {
                dialog.setConfig(
                    BottomShareDialog.PreviewConfig(
                        url = it.imageUrl,
                        scrollable = it.isScrollable,
                        padding = it.padding
                    ))
                // When a preview is configured, this fixed color replaces any configured mask
                // color; the hasMask flag still comes from the config.
                color = Color.parseColor("#E0E0E0")
            }
            dialog.setMaskConfig(
                BottomShareDialog.MaskConfig(it.hasMask, color)
            )
            // Clicking the ad slot runs the configured JS callback through callInvoker. If
            // callInvoker is null at click time, the click does nothing.
            it.adSlot?.let {
                dialog.setAdSlotConfig(BottomShareDialog.ADSlotConfig(
                    adSlotImageUrl = it.imgUrl,
                    adSlotIconUrl = it.iconUrl,
                    adSlotDesc = it.desc,
                    adSlotBgColor = it.bgColor?.let(Color::parseColor),
                    callback = it.callback?.let { callback ->
                        View.OnClickListener {
                            callInvoker?.invokeCall(InvokeAction.JS, callback, null, null)
                        }
                    }
                ))
            }
        }
        // Both the displayed items and the click handler come from the filtered list, and the
        // handler resolves each tap against that list by position.
        dialog.setItems(showItems)
        dialog.setListener(ItemClickHandler(
            list, callback, this, context, reporter, index
        ))
        dialog.show2()
    }

    /**
     * A null map is ignored. For a scene that does not allow several entries, every earlier item
     * of that scene is replaced. For a scene that does, only an item with an equal config is
     * replaced. Example: registering a multiple scene with {title=A} and then {title=B} keeps
     * both, and registering {title=A} again moves it to the end.
     */
    override fun shareToScene(scene: ShareScene, map: Map<*, *>?) {
        map?.let {
            if (!scene.multiple) {
                shareItems.removeAll { it.shareScene() == scene }
            } else {
                shareItems.removeAll { it.shareScene() == scene && it.config == map }
            }
            this.shareItems.add(
                @Suppress("UNCHECKED_CAST")
                SharePanelItem(
                    scene.name,
                    it as Map<String, Any?>
                )
            )
            Logger3.log("addShareItem: ${shareItems}")
        }
    }

    /**
     * A scene with no operator makes the tap a no-op beyond the callback and reporting done in
     * ItemClickHandler.
     */
    override fun handleShareItem(context: Context, item: SharePanelItem) {
        item.shareScene().operater?.dispatchShare(context, item, callInvoker)
    }

    fun onVisitStyle(pageContext: PageContext) {
        ShareConfig.loadInstance()?.let {
            // Any exception from buildPanel is swallowed, and the previous config and items stay
            // in place. A null config from a successful build resets to DEFAULT.
            runCatching {
                val (config, items) = it.buildPanel(templateKey, link, imgUrl)
                this.config = config ?: SharePanelConfig.DEFAULT
                this.items = items
            }
        }
        Logger3.log("visitStyle: ${items}")
        // The page state becomes true only when template items exist and the strategy has a
        // non-empty strategy value. Example: 3 template items with a null strategy gives false.
        val visible = !(items.isEmpty() || strategy?.strategy.isNullOrEmpty())
        pageContext.widgetState.webPageState.canGoForward.value = visible
    }
}
