/*
 * Handles a tap on one entry of the bottom share panel. It reads the tapped item from the list
 * ShareHelper built the panel from, passes the scene name to the page callback, and hands the item
 * back to ShareHelper for dispatch. It then records the tap twice: once as a business info event
 * and once as a click event whose id depends on the scene. The position is used directly as an
 * index into that list, so it has to come from a panel built from this same list; a position
 * outside it throws.
 */
package com.tencent.fennovex.helper.share

import android.app.Activity
import analytics.ReporterHub
import callback.ShareCallback
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareScene
import com.tencent.fennovex.statistics.LctMTAReporter
import java.util.LinkedList
import share.OnItemClickListener

/**
 * The index is the panel index given by the caller of showSharePanel, and it is attached to every
 * click report so taps from different entry points can be told apart.
 */
internal class ItemClickHandler(
    private val items: LinkedList<SharePanelItem>,
    private val callback: ShareCallback?,
    private val helper: ShareHelper,
    private val activity: Activity,
    private val reporter: LctMTAReporter,
    private val index: Int,
) : OnItemClickListener {
    override fun onItemClick(pos: Int) {
        // Dispatch happens before the analytics, so a failure in reporting cannot stop the share
        // itself.
        items[pos].let {
            callback?.onResult(it.shareScene().name)
            helper.handleShareItem(activity, it)

            ReporterHub.reportInfo(KModule.business, "share", it.shareScene().toString())

            // This has to be set before click() so the report carries the panel index; it is set
            // again on every tap because the reporter is shared with the browse reports made while
            // building the panel.
            reporter.withVParam2(index.toString())
            // These ids match the browse and expose ids ShareHelper used for the same scenes, so
            // impressions and clicks pair up. Scenes that fall to else send only the ReporterHub
            // event above.
            when (it.shareScene()) {
                ShareScene.appMessage -> {
                    reporter.click("public.share_code.share_code_chat")
                }

                ShareScene.timeline -> {
                    reporter.click("public.share_code.share_code_moment")
                }

                ShareScene.generatePicture -> {
                    reporter.click("public.share_code.share_code_generatepicture")
                }

                ShareScene.picturePanel -> {
                    reporter.click("public.share_code.share_code_picturepanel")
                }

                ShareScene.savePicture -> {
                    reporter.click("public.share_code.share_code_save")
                }

                ShareScene.addShortcut -> {
                    reporter.click("public.share_code.desktop")
                }

                ShareScene.customAction -> {
                    // A custom action also reports its configured title as v-param 1, which
                    // separates several custom entries that share one event id.
                    reporter.withVParam1(it.config["title"].toString())
                    reporter.click("public.share_code.custom")
                }

                ShareScene.refresh -> {
                    reporter.click("public.share_code.refresh")
                }

                ShareScene.copyLink -> {
                    reporter.click("public.share_code.copy_link")
                }

                ShareScene.systemShare -> {
                    reporter.click("public.share_code.system")
                }
                ShareScene.xiaohongshu -> {
                    reporter.click("public.share_code.xiaohongshu")
                }
                ShareScene.douyin -> {
                    reporter.click("public.share_code.douyin")
                }
                ShareScene.feedback -> {
                    reporter.click("public.share_code.feedback")
                }
                ShareScene.deepseek -> {
                    reporter.click("public.share_code.deepseek")
                }
                ShareScene.discussion -> {
                    reporter.click("public.share_code.community")
                }
                ShareScene.wxGroup -> {
                    reporter.click("public.share_code.wx_group")
                }
                else -> {}
            }
        }
    }
}
