/*
 * Detects screenshots by watching the internal and external image tables of MediaStore for
 * changes. Each change URI is checked for storage permission, and then the newest row for that URI
 * is read. The row is accepted only when the app is in the foreground, the image was taken no more
 * than 16 seconds before observing began or after it, its path contains a screenshot keyword, and
 * the path is not among the last 10 accepted. An accepted row starts a lookup whose bitmap goes to
 * the stored callback.
 */
package com.tencent.fennovex.business.snapshot.observers

import android.database.ContentObserver
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import app.common2.AppContext
import app.event.MessageListener
import app.lifecycle2.ActivityTracker2 as ActivityTracker
import app.permission.PermissionConfig
import com.tencent.fennovex.business.snapshot.SnapshotPicFinder
import permission.PermissionUtils
import kotlinx.coroutines.launch
import log.Logger
import coroutine.AppCoroutineScope
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 通过监听媒体内容变化回调判断是否有截屏
 */
class SnapshotObserverByFileDelegate : MessageListener {
    // 你的截屏回调会在其中被调用
    private var callback: ((Bitmap?, Boolean) -> Unit)? = null

    // 媒体存储的参数名和id等信息
    private val projection = arrayOf(
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DATE_TAKEN,
        MediaStore.Images.ImageColumns.DATE_ADDED,
        MediaStore.Images.ImageColumns.DATE_MODIFIED,
        MediaStore.Images.ImageColumns.WIDTH,
        MediaStore.Images.ImageColumns.HEIGHT
    )

    // 主线程Handler，用于主线程回调
    private val handler: Handler = Handler(Looper.getMainLooper())

    // 媒体变更回调
    private val listener: (Uri?) -> Unit = { uri ->
        if (uri != null) {
            // Null URIs are dropped here, including the empty-collection case from MediaObserver.
            checkPermissionAndRun {
                queryLatestMedia(uri)
            }
        }
    }

    // 媒体变更监听类
    private val internalObserver = MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler, listener)
    private val externalObserver = MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler, listener)
    // 处理缓存
    private val history = mutableListOf<String>()
    /** 用于计算出截屏时间和当前时间差值的基准时间 */
    private var referenceTime = 0L

    /**
     * Each call restarts the time window and registers both observers again, with descendant URIs
     * included.
     */
    override fun onMessage(callback: (Bitmap?, Boolean) -> Unit) {
        Logger.debug("startObserve...")
        this.callback = callback
        // checkScreenShot measures image age against this moment, not against the time of the
        // change.
        referenceTime = System.currentTimeMillis()
        val resolver = AppContext.getApplication().contentResolver
        // 注册监听
        resolver.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            true,
            internalObserver
        )
        resolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            externalObserver
        )
    }

    override fun onClose() {
        Logger.debug("stopObserver...")
        val resolver = AppContext.getApplication().contentResolver
        resolver.unregisterContentObserver(internalObserver)
        resolver.unregisterContentObserver(externalObserver)
    }

    /**
     * Funnels every onChange overload into one listener, which runs on the main-thread handler
     * passed in.
     */
    private class MediaObserver constructor(
        private val contentUri: Uri,
        handler: Handler?,
        private val listener: (Uri?) -> Unit
    ) :
        ContentObserver(handler) {

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            listener.invoke(uri)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?, flags: Int) {
            onChange(selfChange, uri)
        }

        /**
         * Only the first URI of a batch is reported. An empty batch yields null, which the
         * listener ignores.
         */
        override fun onChange(selfChange: Boolean, uris: Collection<Uri>, flags: Int) {
            onChange(selfChange, uris.firstOrNull())
        }

        // 截屏的通知会通过这个方法回调
        override fun onChange(selfChange: Boolean) {
            // This overload has no URI, so the watched table URI is reported instead.
            super.onChange(selfChange)
            Logger.debug("Media content has been change")
            // 通知当前监听的Uri
            listener.invoke(contentUri)
        }
    }


    /**
     * Runs on the main thread and reads at most one row, the newest by date_added. Any exception
     * is logged and swallowed, and the cursor is closed in every case.
     */
    private fun queryLatestMedia(uri: Uri) {
        val cr = AppContext.getApplication().contentResolver
        var cursor: Cursor? = null
        try {
            Logger.debug("analysisContentInfo start: $uri")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Sort direction 1 means descending, so offset 0 and limit 1 select the most
                // recently added image.
                val queryArgs = Bundle().apply {
                    putInt("android:query-arg-sort-direction", 1)
                    putStringArray("android:query-arg-sort-columns", arrayOf("date_added"))
                    putInt("android:query-arg-offset", 0)
                    putInt("android:query-arg-limit", 1)
                }
                cursor = cr.query(uri, projection, queryArgs, null)
            } else {
                // Before API 26 the limit is appended to the sort-order string.
                cursor = cr.query(uri, projection, null, null, "date_added DESC LIMIT 0,1", null)
            }
            // A null cursor ends the check quietly without calling the callback.
            if (cursor == null) {
                return
            }
            if (cursor.moveToFirst()) {
                // 获取第一行的数据, 也就是最后一张图片
                val data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                val dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN))
                val dateModified =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED))
                val dateAdded =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED))
                val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)
                // getColumnIndex returns -1 for a missing column, so width and height fall back to
                // 0.
                val width = if (index >= 0) {
                    cursor.getInt(index)
                } else {
                    0
                }
                val index1 = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)
                val height = if (index1 >= 0) {
                    cursor.getInt(index1)
                } else {
                    0
                }
                handleRowData(data, dateTaken, dateModified, dateAdded, width, height)
            }
        } catch (e: Exception) {
            Logger.warn("analysisContentInfo error: $e")
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    /**
     * The row only gates the notification. The bitmap delivered comes from SnapshotPicFinder, not
     * from this path.
     */
    private fun handleRowData(
        data: String?,
        dateTaken: Long,
        dateModify: Long,
        dateAdded: Long,
        width: Int,
        height: Int
    ) {
        if (ActivityTracker.getInstance().isForeground.not()) {
            // 不可见是无法截屏的，无需处理
            return
        }
        // Rejected rows produce no callback at all, unlike a missing permission.
        if (checkScreenShot(data, dateTaken, width, height) && data?.isNotEmpty() == true) {
            if (!checkHistory(data)) {
                return
            }
            Logger.debug("mShotCallBack invoke: [$data]")
            // The second argument is true exactly when a bitmap was found.
            AppCoroutineScope.scope().launch {
                val result = SnapshotPicFinder.getLatestScreenshot(AppContext.getApplication())
                this@SnapshotObserverByFileDelegate.callback?.invoke(result, result != null)
            }
        }
    }

    private fun checkScreenShot(data: String?, dateTaken: Long, width: Int, height: Int): Boolean {
        Logger.warn("checkScreenShot: ${data}")
        // data shouldn't be null or less than two character
        if (data == null || data.length < 2 ) {
            Logger.warn("checkScreenShot: filename is not match")
            return false
        }

        // Rejects images taken more than 16 seconds before observing began. For example, a
        // referenceTime of 100000 and a dateTaken of 80000 give a difference of 20000, which is
        // over 16000 and is rejected. Any image taken after referenceTime gives a negative
        // difference and passes.
        if (referenceTime - dateTaken > 16 * 1000) {
            // 截屏时间在当前小于16s时则符合条件
            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            // Current time is used only for the log message, not for the decision above.
            val actualTime = System.currentTimeMillis()
            Logger.warn(
                "data：$data \n" +
                        "dateTaken: ${dateFormat.format(Date(dateTaken))} \n" +
                        "currentTime: ${dateFormat.format(
                            Date(actualTime)
                        )} \n" +
                        "diff: ${actualTime - dateTaken} \n"
            )
            return false
        }
        // Case-insensitive substring match against the path.
        return SnapshotPicFinder.KEYWORDS.any { keyword ->
            data.contains(keyword, ignoreCase = true) == true
        }
    }

    private fun checkPermissionAndRun(action: () -> Unit) {
        // With no tracked top activity, the change is dropped silently.
        val activity = ActivityTracker.getInstance().topActivity ?: return
        if (PermissionUtils.hasPermission(activity, PermissionConfig.storagePermission.first)) {
            action.invoke()
        } else {
            // A missing storage permission is reported to the consumer as no bitmap and false.
            callback?.invoke(null, false)
        }
    }

    /**
     * 检查是否重复出现
     */
    private fun checkHistory(data: String): Boolean {
        // The same path seen again, for example from both observers or a repeated change event, is
        // accepted only once.
        if (history.contains(data)) {
            Logger.warn("checkHistory: history hit, file is old[$data]")
            return false
        }
        // Keeps a first-in, first-out window of 10 paths. The 11th distinct path evicts the
        // oldest, which could then be accepted again.
        if (history.size >= 10) {
            // 每次只存最新的10条
            history.removeFirst()
        }
        history.add(data)
        return true
    }
}
