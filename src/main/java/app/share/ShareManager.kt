/*
 * Builds and drives a share bottom sheet. ShareDataCache keeps the latest payload for each share
 * method and remembers the order in which methods were set. dispatch turns those payloads into
 * SharePanelItems and asks ShareManager to show a BottomIconDialog. Tapping an entry dismisses the
 * dialog, reports the scene name, hands the item to ShareDispatcher and records a click event.
 * ShareDispatcher chooses a handler from the item's "type" config and then calls the WeChat SDK
 * service, the save-to-album path or the picture panel fragment. ShareManager owns one cache and
 * one dispatcher, and each holds a reference back to it for the constructor callback.
 */
package app.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import app.util5.ImageUtils
import app.permission.PermissionRequester
import app.permission2.PermissionTexts
import app.picture.panel.PicturePanelFragment
import app.resources.Drawables
import share.ClickCallback
import com.cybelio.kmm.kjson.GsonHelper
import com.google.gson.Gson
import com.tencent.fennovex.basemodule.utils.ImageExt
import com.tencent.fennovex.sdk_impl.bridge.SharePanelLauncher
import com.tencent.fennovex.share.model.SharePanelConfig
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareScene
import com.tencent.fennovex.share.model.ShareType
import com.tencent.fennovex.share.model.media.PicturePanelObject
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.widget_impl.base.page.BaseActivity
import com.tencent.fennovex.widget_impl.widget.dialog.BottomIconDialog
import com.tencent.fortuneplat.wxsdk_impl.IWXSdkService
import permissions.PermissionCallback
import toast.ToastUtils
import log.Logger
import router.Router

/**
 * The constructor callback is separate from the clickCallback passed to showSharePanel: the
 * dispatcher reports each item's "callback" config string through it.
 */
class ShareManager(private val callback: ClickCallback?) : SharePanelLauncher {

    companion object ShareManagerCompanion {

    }

    /**
     * The cache is given this instance, so its dispatch ends in this instance's showSharePanel.
     */
    val dataCache = ShareDataCache(this)

    val dispatcher = ShareDispatcher(this)

    fun getCallback(): ClickCallback? {
        return callback
    }

    /**
     * Adds one dialog entry per item whose scene is one of five known scenes and passes the item's
     * index in items to each entry. Other scenes, such as addShortcut, get no entry but still keep
     * their slot in items, so the indices of later items stay valid.
     */
    override fun showSharePanel(
        activity: Activity?,
        items: ArrayList<SharePanelItem>,
        config: SharePanelConfig,
        clickCallback: ClickCallback?
    ) {
        val mta = LctMTAReporter("lct://share_code")
        // activity must be non-null here, because !! throws NullPointerException before any dialog
        // is built.
        val builder = BottomIconDialog.Builder(activity!!)
        builder.setDimBackground(config.hasMask)
        (0 until items.size).forEach {
            when (items[it].shareScene()) {
                ShareScene.appMessage -> builder.addItem(
                    BottomIconDialog.Item(
                        Drawables.wechatFriendIcon, "微信好友", it, 0, "分享"
                    )
                )
                ShareScene.timeline -> builder.addItem(
                    BottomIconDialog.Item(
                        Drawables.momentIcon, "朋友圈", it, 0, "分享"
                    )
                )
                ShareScene.generatePicture -> builder.addItem(
                    BottomIconDialog.Item(
                        Drawables.generatePictureIcon, "生成图片", it, 0, "分享"
                    )
                )
                ShareScene.picturePanel -> builder.addItem(
                    BottomIconDialog.Item(
                        Drawables.picturePanelIcon, "图片面板", it, 0, "分享"
                    )
                )
                ShareScene.savePicture -> builder.addItem(
                    BottomIconDialog.Item(
                        Drawables.savePictureIcon, "保存图片", it, 0, "分享"
                    )
                )
                else -> {}
            }
        }
        // Order on tap: dismiss the dialog, report the scene name to clickCallback, dispatch the
        // share, then record the click. For example, tapping the Moments entry reports "timeline"
        // and records share_code_moment.
        builder.setListener2(object : BottomIconDialog.OnItemClickListener {
            override fun onItemClick(dialog: BottomIconDialog, itemView: View) {
                dialog.dismiss()
                val item = items[itemView.tag as Int]
                clickCallback?.onClick(item.shareScene().name)
                // The handler is chosen by the item's config "type", not by its scene, so a
                // timeline item can still be shared as a link, a picture or a mini program.
                dispatcher.share2(activity, item)
                when (item.shareScene()) {
                    ShareScene.appMessage -> mta.click("public.share_code.share_code_chat")
                    ShareScene.timeline -> mta.click("public.share_code.share_code_moment")
                    ShareScene.generatePicture -> mta.click("public.share_code.share_code_generatepicture")
                    ShareScene.picturePanel -> mta.click("public.share_code.share_code_picturepanel")
                    ShareScene.savePicture -> mta.click("public.share_code.share_code_save")
                    else -> {}
                }
            }
        }).buildContent().show()
    }

    /**
     * The panel shows only payloads that were set earlier through ShareDataCache's setters.
     */
    override fun showSharePanelWithCallback(
        activity: Activity?,
        clickCallback: ClickCallback?
    ) {
        dataCache.dispatch(activity, clickCallback)
    }

    /**
     * Goes straight to the dispatcher, with no dialog, no clickCallback report and no click event.
     */
    override fun shareToItem(context: Context?, item: SharePanelItem) {
        dispatcher.share2(context, item)
    }

}

/**
 * Keeps one payload map per share method. pendingData records which methods have been set, in the
 * order they were last set, and that order becomes the order of entries in the panel.
 */
class ShareDataCache(private val helper: ShareManager) {
    // 分享消息数据
    private val momentData = HashMap<String, Any>()
    private val friendData = HashMap<String, Any>()
    private val generatePictureData = HashMap<String, Any>()
    private val savePictureData = HashMap<String, Any>()
    private val shortcutData = HashMap<String, Any>()
    // 待分享数据
    private val pendingData = LinkedHashMap<String, Any>()


    /**
     * A plain put on an existing key in a LinkedHashMap keeps its old position, so removing the
     * key first moves it to the end. For example, setting friend, then moment, then friend again
     * gives the order moment, friend.
     */
    private fun putPending(shareMethod: String, data: Any) {
        // 已存在的数据会取消，使用最后一次的数据进行分享
        if (pendingData.containsKey(shareMethod)) {
            pendingData.remove(shareMethod)
        }
        // The stored value is the cache's own map for that method, and dispatch never reads it:
        // dispatch reads the per-method maps directly.
        pendingData[shareMethod] = data
    }

    /**
     * Walks the pending methods in order and adds an item only when that method's map is
     * non-empty. A method that was set with an empty map stays pending but is skipped. If nothing
     * is pending, the panel is shown with no entries.
     */
    fun dispatch(activity: Activity?, clickCallback: ClickCallback?) {
        val items = ArrayList<SharePanelItem>()
        for ((key: String, value: Any) in pendingData) {
            when (key) {
                "share2WecharMoment" -> {
                    if (momentData.isNotEmpty()) {
                        items.add(SharePanelItem(ShareScene.timeline.name, momentData))
                    }
                }
                "share2WechatFriends" -> {
                    if (friendData.isNotEmpty()) {
                        items.add(SharePanelItem(ShareScene.appMessage.name, friendData))
                    }
                }
                "shareGeneratePicture" -> {
                    if (generatePictureData.isNotEmpty()) {
                        items.add(SharePanelItem(ShareScene.generatePicture.name, generatePictureData))
                    }
                }
                "share2SavePicture" -> {
                    if (savePictureData.isNotEmpty()) {
                        items.add(SharePanelItem(ShareScene.savePicture.name, savePictureData))
                    }
                }
                "share2AddShortcut" -> {
                    // An addShortcut item is added to the list, but showSharePanel has no dialog
                    // entry for that scene.
                    if (shortcutData.isNotEmpty()) {
                        items.add(SharePanelItem(ShareScene.addShortcut.name, shortcutData))
                    }
                }
            }
        }
        helper.showSharePanel(activity, items, SharePanelConfig.DEFAULT, clickCallback)
    }

    /**
     * Each setter clears its map and then copies the new one in, so a later call replaces the
     * earlier content entirely instead of merging with it.
     */
    fun setFriendData(map: Map<String, Any>) {
        friendData.clear()
        friendData.putAll(map)

        putPending("share2WechatFriends", friendData)
    }

    /**
     * map must be non-null, because the !! throws NullPointerException.
     */
    fun setGeneratePictureData(map: Map<String, Any>?) {
        generatePictureData.clear()
        generatePictureData.putAll(map!!)

        putPending("shareGeneratePicture", generatePictureData)
    }

    fun setSavePictureData(map: Map<String, Any>?) {
        savePictureData.clear()
        savePictureData.putAll(map!!)

        putPending("share2SavePicture", savePictureData)
    }

    fun setShortcutData(map: Map<String, Any>?) {
        shortcutData.clear()
        shortcutData.putAll(map!!)

        putPending("share2AddShortcut", shortcutData)
    }

    fun setMomentData(map: Map<String, Any>) {
        momentData.clear()
        momentData.putAll(map)

        putPending("share2WecharMoment", momentData)
    }
}

class ShareDispatcher(private val helper: ShareManager) {

    /**
     * Does nothing unless context is an Activity. It requests read and write storage permission
     * with a rationale hint, and it loads the image only when every permission is granted and
     * imgUrl is non-null. A denial is ignored without any message.
     */
    private fun requestSaveImage(context: Context?, imgUrl: String?, fileType: String) {
        if (context is Activity) {
            val activity: Activity = context
            val requester = PermissionRequester()
            val permissions = listOf(
                PermissionTexts.readStoragePermission,
                PermissionTexts.writeStoragePermission
            )
            val hint: String = PermissionTexts.imagePermissionHint
            requester.showRationaleAndRequest(activity, permissions, hint, object : PermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    if (!allGranted) return
                    if (imgUrl != null) {
                        // The load result, successful or not, is passed on, so the failure toast
                        // in saveBitmapToAlbum also covers a failed load.
                        ImageUtils.loadImage(activity, imgUrl) { success, code, message, bitmap ->
                            saveBitmapToAlbum(fileType, activity, success, code, message, bitmap as Bitmap?)
                        }
                    }
                }

                override fun onDenied(permissions: List<String>, allGranted: Boolean) {
                }
            })
        }
    }

    /**
     * The file name is built from the current time in milliseconds. The format is PNG only when
     * fileType equals "png" ignoring case, and JPEG otherwise; for example, "PNG" gives a .PNG
     * file with PNG bytes, and "jpg" gives JPEG bytes. Quality 100 matters only for JPEG, since
     * PNG compression is lossless.
     */
    private fun saveBitmapToAlbum(
        fileType: String,
        activity: Activity,
        success: Boolean,
        code: Int,
        message: String?,
        bitmap: Bitmap?
    ) {
        if (success && bitmap != null) {
            val imgName = "app_lct_img_${System.currentTimeMillis()}.$fileType"
            val format = if (fileType.equals("png", ignoreCase = true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            val bytes = ByteArrayOutputStream().also { bitmap.compress(format, 100, it) }.toByteArray()
            // A null Uri from the album save shows a "save failed" warning, and a non-null Uri
            // shows a "saved to album" success toast.
            val uri = ImageExt.saveStreamToAlbum(ByteArrayInputStream(bytes), activity, imgName, null)
            if (uri != null) ToastUtils.showSuccess("已保存至系统相册")
            else ToastUtils.showWarning("图片保存失败")
        } else {
            ToastUtils.showWarning("图片生成失败")
        }
    }

    /**
     * An empty config is logged, and the method returns before sharing or reporting any callback.
     * Otherwise it shares a webpage built from title, link, desc and imgUrl, using the scene
     * number from getWechatScene.
     */
    private fun shareLink(context: Context?, item: SharePanelItem) {
        if (item.config.isEmpty()) {
            val error = "share error, args: " + item.config
            Logger.error(error)
            return
        }
        val title = item.config["title"] as String?
        val desc = item.config["desc"] as String?
        val imgUrl = item.config["imgUrl"] as String?
        val link = item.config["link"] as String?
        val type = item.config["type"] as String?
        val dataUrl = item.config["dataUrl"] as String?
        Router.getService(IWXSdkService::class.java).share().shareWebpage(
            context,
            getWechatScene(item),
            title, link, desc, imgUrl
        )
        // The "callback" config value is reported right after the share call is made, not after
        // any confirmation that the share succeeded.
        if (item.config["callback"] != null) {
            helper.getCallback()?.onClick(item.config["callback"] as String)
        }
    }

    /**
     * Reads the mini program fields from config and shares through the WeChat SDK service, then
     * reports the "callback" value the same way shareLink does.
     */
    private fun shareMiniProgram(context: Context?, item: SharePanelItem) {
        if (item.config.isEmpty()) {
            val error = "share error, args: " + item.config
            Logger.error(error)
            return
        }
        val iWXSdkService = Router.getService(
            IWXSdkService::class.java
        )
        val title = item.config["title"] as String?
        val desc = item.config["desc"] as String?
        val imgUrl = item.config["imgUrl"] as String?
        val webpageUrl = item.config["webpageUrl"] as String?
        val userName = item.config["userName"] as String?
        val path = item.config["path"] as String?
        val withShareTicket = item.config["withShareTicket"].toString() == "true"
        // miniprogramType stays 0 when the key is missing (a null cast to Int throws) or when the
        // value is not an Int, such as a Double 1.0, because the exception is caught.
        var miniprogramType = 0
        try {
            miniprogramType = item.config["miniprogramType"] as Int
        } catch (e: Exception) {
        }
        iWXSdkService.share().shareMiniProgram(
            context,
            title,
            desc,
            imgUrl,
            webpageUrl,
            userName,
            path,
            withShareTicket,
            miniprogramType,
            item.config["disableForward"].toString() == "true",
            getWechatScene(item)
        )
        if (item.config["callback"] != null) {
            helper.getCallback()?.onClick(item.config["callback"] as String)
        }
    }

    /**
     * timeline and appMessage items share an image through WeChat, and savePicture items go to the
     * save path with fileType defaulting to "jpg". Any other scene does nothing, but its callback
     * is still reported.
     */
    private fun shareImage(context: Context?, item: SharePanelItem) {
        if (item.config.isEmpty()) {
            val error = "share error, args: " + item.config
            Logger.error(error)
            return
        }
        when (item.shareScene()) {
            ShareScene.timeline,
            ShareScene.appMessage -> {
                val imgUrl = item.config["imgUrl"] as String?
                Router.getService(IWXSdkService::class.java)
                    .share()
                    .shareImage(context, getWechatScene(item), imgUrl)
            }
            ShareScene.savePicture -> {
                val imgUrl = item.config["imgUrl"] as String?
                requestSaveImage(
                    context,
                    imgUrl,
                    (item.config["fileType"] ?: "jpg") as String
                )
            }
            else -> {}
        }
        // For savePicture, this is reported as soon as requestSaveImage returns, not after the
        // permission result or the save result.
        if (item.config["callback"] != null) {
            helper.getCallback()?.onClick(item.config["callback"] as String)
        }
    }


    /**
     * Only a BaseActivity context opens the panel. The config map is turned into JSON with Gson
     * and parsed back into a PicturePanelObject, so key names must match that type's fields.
     * Unlike the other handlers, this one reports no "callback" value.
     */
    private fun showPicturePanel(context: Context?, item: SharePanelItem) {
        if (item.config.isEmpty()) {
            val error = "share error, args: " + item.config
            Logger.error(error)
            return
        }
        if (context is BaseActivity) {
            val baseActivity: BaseActivity = context
            val config: String = Gson().toJson(item.config)
            val web = GsonHelper.fromJson(config.toString(), PicturePanelObject::class.java)
            // The parse result must be non-null, because !! throws NullPointerException.
            PicturePanelFragment.show(baseActivity, web!!)
        }
    }

    /**
     * A missing "type" (a null cast to String throws) or a name with no matching constant falls
     * back to link. valueOf is case-sensitive, so "picture" routes to shareImage but "PICTURE"
     * routes to shareLink.
     */
    fun share2(context: Context?, item: SharePanelItem) {
        var type: ShareType
        type = try {
            ShareType.valueOf(item.config["type"] as String)
        } catch (e: Exception) {
            ShareType.link
        }
        when (type) {
            ShareType.link -> shareLink(context, item)
            ShareType.picture -> shareImage(context, item)
            ShareType.miniProgram -> shareMiniProgram(context, item)
            ShareType.picturePanel -> showPicturePanel(context, item)
            else -> shareLink(context, item)
        }
    }

    /**
     * Maps timeline to 1 and every other scene, including savePicture, to 0. The result is the
     * scene argument passed to the WeChat SDK calls.
     */
    private fun getWechatScene(item: SharePanelItem): Int {
        return when (item.shareScene()) {
            ShareScene.timeline -> 1
            else -> 0
        }
    }

}
