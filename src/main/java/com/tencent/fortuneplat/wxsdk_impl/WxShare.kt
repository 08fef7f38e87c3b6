/*
 * Each public share method follows the same path: it builds a WXMediaMessage, resolves the picture
 * through withImage, shrinks it with thumb, and then sends the request from inside the picture
 * callback. A remote picture makes that callback run on a new thread, so the send also happens
 * there and the share method returns before the message goes out.
 */
package com.tencent.fortuneplat.wxsdk_impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.tencent.fennovex.wxbase.IWXBaseService
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.io.File
import java.net.URL
import kotlin.concurrent.thread
import logging.Logger3
import router2.ServiceLocator

/**
 * Builds the messenger's share messages (web page, mini program, picture) and sends them through
 * the messenger base service. scene is SendMessageToWX.Req.WXSceneSession or WXSceneTimeline.
 * A picture named by a remote address is fetched off the calling thread before the message goes.
 */
class WxShare internal constructor() {

    fun shareWebpage(context: Context?, scene: Int, title: String?, link: String?, desc: String?, imgUrl: String?) {
        val message = WXMediaMessage(WXWebpageObject().apply { webpageUrl = link })
        message.title = title
        message.description = desc
        // The message is sent only once the picture step finishes. If there is no picture or it
        // can't be read, bytes is null, thumb gives null and the page is shared without a preview.
        withImage(imgUrl) { bytes ->
            thumb(bytes)?.let(message::setThumbImage)
            send("webpage", scene, message)
        }
    }

    fun shareMiniProgram(
        context: Context?, title: String?, desc: String?, imagePath: String?, webpageUrl: String?,
        userName: String?, path: String?, withShareTicket: Boolean, miniProgramType: Int,
        disableForward: Boolean, scene: Int
    ) {
        val mini = WXMiniProgramObject().apply {
            this.webpageUrl = webpageUrl
            this.userName = userName
            this.path = path
            this.withShareTicket = withShareTicket
            this.miniprogramType = miniProgramType
            // The SDK field is an Int flag, so true becomes 1 and false becomes 0.
            this.disableforward = if (disableForward) 1 else 0
        }
        val message = WXMediaMessage(mini)
        message.title = title
        message.description = desc
        withImage(imagePath) { bytes ->
            thumb(bytes)?.let(message::setThumbImage)
            send("miniProgram", scene, message)
        }
    }

    fun shareImage(context: Context?, scene: Int, imgUrl: String?) {
        withImage(imgUrl) { bytes ->
            if (bytes == null) {
                // A picture share has nothing to send without bytes, so unlike the other two
                // shares it logs the address and drops the request.
                Logger3.error("shareImage: no picture at $imgUrl")
                return@withImage
            }
            // The full bytes go as the image body and a scaled copy as the preview.
            val message = WXMediaMessage(WXImageObject().apply { imageData = bytes })
            thumb(bytes)?.let(message::setThumbImage)
            send("img", scene, message)
        }
    }

    private fun send(kind: String, scene: Int, message: WXMediaMessage) {
        val req = SendMessageToWX.Req()
        // The transaction is the kind followed by the millisecond clock, e.g. "img" plus the
        // current time in milliseconds.
        req.transaction = kind + System.currentTimeMillis()
        req.message = message
        req.scene = scene
        // The base service is looked up on each send rather than held.
        ServiceLocator.get(IWXBaseService::class.java).sendReq(req)
    }

    /** Reads a local picture (path or file:// address) at once, a remote one on a worker. */
    private fun withImage(url: String?, then: (ByteArray?) -> Unit) {
        when {
            // For a null or empty url the callback runs at once on the caller's thread with null.
            url.isNullOrEmpty() -> then(null)
            // The download runs on a new thread, so the callback runs there; a failed download
            // gives null instead of throwing.
            url.startsWith("http://") || url.startsWith("https://") -> thread {
                then(runCatching { URL(url).readBytes() }.getOrNull())
            }
            else -> then(runCatching { File(url.removePrefix("file://")).readBytes() }.getOrNull())
        }
    }

    /** The messenger shows a small preview: the picture scaled to at most THUMB_SIZE a side. */
    private fun thumb(bytes: ByteArray?): Bitmap? {
        // Null bytes, or bytes that BitmapFactory can't decode (it returns null), give no preview.
        val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } ?: return null
        // The scale comes from the longer side, e.g. 600x300 gives 150/600 = 0.25 and a 150x75
        // thumbnail.
        val scale = THUMB_SIZE.toFloat() / maxOf(bitmap.width, bitmap.height)
        // Pictures already within 150 on both sides are returned as decoded and never enlarged.
        if (scale >= 1f) return bitmap
        // coerceAtLeast keeps a very thin picture from reaching zero, e.g. 3000x10 gives scale
        // 0.05 and 150x1 instead of 150x0.
        return Bitmap.createScaledBitmap(
            bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
            (bitmap.height * scale).toInt().coerceAtLeast(1), true
        )
    }

    private companion object {
        const val THUMB_SIZE = 150
    }
}
