/*
 * Builds and refreshes a music playback notification whose custom layout is a LiveRemoteView.
 * updateView records playback state and text and refreshes right away. When a cover URL is given,
 * it also loads the cover through Glide, saves it as a PNG in the cache folder and turns it into a
 * FileProvider content Uri, which CoverUploadCallback stores before refreshing again.
 * refreshNotification only logs until createNotification has made the remote view, and it posts
 * only while the visible flag is false.
 */
package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider

import app.common2.AppContext
import app.system.MainThreadExecutor
import app.system.ResultCallback
import app.util5.DimenUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.tencent.fennovex.storage_impl.IStorageService
import com.tencent.fennovex.storage_impl.manager.file.Folder
import com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol.AutoFinishActivity
import com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol.LiveRemoteView
import com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol.MusicService

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import logging.Logger3

import router2.ServiceLocator

import java.io.File
import java.io.FileOutputStream

class MusicNotificationManager(private val service: MusicService) {
    private var isPlaying = false
    private var isPaused = false
    private var coverBitmap: Bitmap? = null
    /**
     * Internal so CoverUploadCallback can set it; stays null until a cover file has been saved and
     * resolved to a content Uri.
     */
    internal var coverUri: Uri? = null
    private var remoteView: LiveRemoteView? = null
    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    /**
     * While true, refreshNotification and onFileSaved skip posting, so neither the notification
     * nor the cover Uri changes.
     */
    private var visible = false

    /**
     * 通知栏频道名
     */
    private val channelId = "music_player_channel"

    /**
     * 音乐播放类型
     */
    private var playType = ""

    private var title = ""
    private var desc = ""

    private val contentIntent: PendingIntent
    init {
        val launchIntent = Intent(service, AutoFinishActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it; Android
        // 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        contentIntent = PendingIntent.getActivity(
            service,
            0,
            launchIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // On Android 8 and above the channel must exist before a notification using channelId is
        // posted.
        createNotificationChannel2()
    }
    private fun createNotificationChannel2() {
        Logger3.info("MusicNotificationManager createNotificationChannel")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "Music Player Channel", NotificationManager.IMPORTANCE_DEFAULT).apply {
                description = "Channel for music player notification"
            }
            val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }


    /**
     * Builds a notification around the shared remote view; passing true for isInitStatus always
     * replaces that view, otherwise a new view is made only when none exists.
     */
    fun createNotification(isInitStatus: Boolean, title: String, desc: String): Notification {
        Logger3.info("MusicNotificationManager createNotification")
        if (isInitStatus || remoteView == null) {
            remoteView = LiveRemoteView(service, contentIntent).also {
                Logger3.info("new remoteView ${it.hashCode()} notifyLiveInfo")
            }
        }

        // Stop action
        val stopIntent = Intent(service, MusicService::class.java).apply {
            action = "ACTION_STOP"
        }
        // Request code 1 carries the ACTION_STOP action; the delete intent below sends it to
        // MusicService.
        val stopPendingIntent = PendingIntent.getService(service, 1, stopIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(service, channelId).apply {
            setSmallIcon(android.R.drawable.ic_media_next)
            setContentTitle(title)
            setContentText(desc)
            setLargeIcon(BitmapFactory.decodeResource(service.resources, android.R.drawable.ic_media_pause))
            setContentIntent(contentIntent)
            setPriority(NotificationCompat.PRIORITY_MAX) // 提升到最高优先级
            setCustomContentView(remoteView)
            setCustomBigContentView(remoteView)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 锁屏也显示完整内容
            setOnlyAlertOnce(true) // 避免重复震动/声音
            setAutoCancel(false)   // 用户点击后不自动取消
            setDefaults(8)
            setVibrate(null)       // 禁用震动
            setSound(null)         // 禁用声音
            setLights(0, 0, 0)     // 禁用灯光
            setOngoing(false)      // 允许用户手动清除
            // Because the notification is not ongoing, a user swipe fires this intent and delivers
            // ACTION_STOP to the service.
            setDeleteIntent(stopPendingIntent)
        }

        return builder.build()
    }

    /**
     * Pushes the current state into the remote view and posts a new notification once
     * updateLiveInfo reports back.
     */
    fun refreshNotification() {
        val view = remoteView
        // Only createNotification sets remoteView, so before its first call this method just logs.
        if (view != null) {
            view.updatePlayState(isPlaying)
            // Passing false keeps the existing view, so this notification wraps the same view that
            // updateLiveInfo fills next.
            val notification = createNotification(false, title, desc)
            remoteView?.updateLiveInfo(isPlaying, isPaused, playType, coverBitmap, coverUri, title, desc, object :ResultCallback<Any?>{
                override fun onResult(
                    success: Boolean,
                    code: Int,
                    message: String,
                    data: Any?
                ) {
                    if(visible){
                        Logger3.info("updateView notify 1 notifyLiveInfo ${visible}")
                    }else{
                        val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        // The fixed id means each post replaces the same notification instead of
                        // adding another.
                        notificationManager.notify(1024128, notification)
                        Logger3.info("notifyLiveInfo, done updateView notify: coverBitmap:${coverBitmap}, size:${coverBitmap?.width}_${coverBitmap?.height}")
                    }
                }
            } )
        } else {
            Logger3.info("notifyLiveInfo, fail updateView notify: coverBitmap:${coverBitmap}, size:${coverBitmap?.width}_${coverBitmap?.height}")
        }
    }

    /**
     * Stores the new state first, so both the refresh at the end and any later cover callback read
     * it; an empty cover skips loading and keeps the previous coverBitmap and coverUri.
     */
    fun updateView(isPlaying: Boolean, isPaused: Boolean, playType: String, cover: String, title: String, desc: String) {
        Logger3.info("MusicNotificationManager updateView: $isPlaying, $playType, $cover, $title")
        this.isPlaying = isPlaying
        this.isPaused = isPaused
        this.playType = playType
        this.title = title
        this.desc = desc

        if (!TextUtils.isEmpty(cover)) {
            // Loads the cover as a bitmap, center-cropped with 4 dp rounded corners, into a
            // CustomTarget so the result arrives in onResourceReady.
            Glide.with(service).asBitmap()
                .load(cover)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(DimenUtils.dpToPx(4f))))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Kept so later refreshes pass this bitmap to updateLiveInfo even before
                        // the content Uri exists.
                        coverBitmap = resource
                        uploadBitmap(cover, resource, CoverUploadCallback(owner = this@MusicNotificationManager))
                    }
                    private fun uploadBitmap(filePath: String, bitmap: Bitmap, callback: ResultCallback<Any?>) {
                        MainThreadExecutor.execute {
                            saveBitmapToFile(bitmap, this@MusicNotificationManager, callback)
                        }
                    }
                    private fun saveBitmapToFile(resource: Bitmap, owner: MusicNotificationManager, callback: ResultCallback<Any?>) {
                        // Writes into a livecover folder under the storage service's cache folder
                        // and creates the folder on first use.
                        val file = File(ServiceLocator.getService(IStorageService::class.java).file(
                            Folder.CACHE).path + File.separator + "livecover")
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        // With a fixed file name, each cover overwrites the previous one, so only
                        // the latest cover stays on disk.
                        val imageFile = File(file.absolutePath + File.separator + "livecover.png")
                        var outputStream: FileOutputStream? = null
                        try {
                            outputStream = FileOutputStream(imageFile)
                            resource.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                            outputStream.flush()
                            outputStream.close()
                        } catch (e: Exception) {
                            // After a write failure the stack trace is printed and the flow still
                            // goes on to onFileSaved with whatever file exists.
                            e.printStackTrace()
                        } finally {
                            try {
                                outputStream?.close()
                            } catch (e2: Exception) {
                                // 关闭失败时忽略
                            }
                        }
                        // A zero delay still queues onFileSaved as a separate task that runs after
                        // the current one.
                        MainThreadExecutor.postDelayed({
                            // 文件保存完成后触发的回调
                            onFileSaved(owner, imageFile, callback)
                        }, 0L)
                    }
                    private fun onFileSaved(owner: MusicNotificationManager, file: File, callback: ResultCallback<Any?>) {
                        // Returning here drops the callback, so coverUri is not updated while
                        // visible.
                        if (owner.visible) return
                        // getUriForFile throws unless a FileProvider with this authority is
                        // declared in the manifest.
                        val authority = AppContext.getPackageName() + ".floatwindow.musiccontrol.provider"
                        val contentUri = FileProvider.getUriForFile(service, authority, file)
                        callback.onResult(true, 0, "", contentUri)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // 可选实现
                    }
                })
        }
        // Runs at once, before the cover load finishes, so the notification first shows the new
        // text with the previous cover.
        refreshNotification()
        Logger3.info("updateView notify 1")
    }
}
