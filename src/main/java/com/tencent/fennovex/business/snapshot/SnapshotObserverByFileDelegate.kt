/*
 * Detects new screenshots by watching the internal and external image stores. startObserve stores
 * the callback and start time and registers both observers; stopObserve unregisters them. On a
 * change, if the top activity holds the configured permission, the newest image row is queried.
 * While the app is in the foreground, that row's path must contain a screenshot keyword, carry a
 * date no more than 16000 ms before start, and not be in the ten-entry history. Only then does the
 * callback get (path, true); a failed permission check sends ("No Permission", false).
 */
package com.tencent.fennovex.business.snapshot

import android.content.ContentResolver
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor
import log.Logger2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import activitystack.ActivityStack
import app.common2.AppContext
import permission.PermissionUtils
import config.ConfigManager

/**
 * 监听 Media Data变化 监听截屏.
 */
@Suppress("DEPRECATION")
object SnapshotObserverByFileDelegate {

  /**
   * Matched as substrings of the file path, ignoring case; a single hit marks the image as a
   * screenshot.
   */
  private val screenKeywords = arrayOf(
    "screenshot", "screen_shot", "screen-shot", "screen shot",
    "screencapture", "screen_capture", "screen-capture", "screen capture",
    "screencap", "screen_cap", "screen-cap", "screen cap",
    "snap", "截屏"
  )

  /**
   * Columns read in analyzeContentInfo. Width and height fall back to 0 when their index is
   * missing.
   */
  private val queryColumns = arrayOf(
    MediaStore.Images.Media.DATA,
    MediaStore.Files.FileColumns.DATE_TAKEN,
    MediaStore.Files.FileColumns.DATE_ADDED,
    MediaStore.Files.FileColumns.DATE_MODIFIED,
    MediaStore.Images.Media.WIDTH,
    MediaStore.Images.Media.HEIGHT
  )

  /**
   * Bound to the main looper, so observer callbacks, the query and the user callback all run on
   * the main thread.
   */
  private val handler = Handler(Looper.getMainLooper())
  private val internalObserver =
    MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler)
  private val externalObserver =
    MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler)

  /**
   * Reset on each startObserve and used as the reference point for the 16000 ms check in
   * checkScreenShot.
   */
  private var startTime: Long = 0

  /**
   * Replaced on each startObserve and kept after stopObserve.
   */
  private var shotCallback: ((String, Boolean) -> Unit)? = null

  /**
   * Recently dispatched paths, oldest first, capped at ten so the same file is not reported twice
   * in a row.
   */
  private val history = ArrayList<String>()

  @JvmStatic
  fun startObserve(callback: ((String, Boolean) -> Unit)?) {
    Logger2.info("startObserve...")
    shotCallback = callback
    startTime = System.currentTimeMillis()
    val localContentResolver = AppContext.getContext().contentResolver
    // Descendants are included, so changes to single image URIs under the collection also arrive
    // here.
    localContentResolver.registerContentObserver(
      MediaStore.Images.Media.INTERNAL_CONTENT_URI,
      true,
      internalObserver
    )
    localContentResolver.registerContentObserver(
      MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
      true,
      externalObserver
    )
  }

  @JvmStatic
  fun stopObserve() {
    Logger2.info("stopObserver...")
    val localContentResolver = AppContext.getContext().contentResolver
    localContentResolver.unregisterContentObserver(internalObserver)
    localContentResolver.unregisterContentObserver(externalObserver)
  }

  private class MediaContentObserver(private val uri: Uri, handler: Handler) :
    ContentObserver(handler) {

    /**
     * Newer platform overloads funnel into the two-argument version. When several URIs arrive,
     * only the first is analyzed.
     */
    override fun onChange(selfChange: Boolean, uris: MutableCollection<Uri>, flags: Int) {
      onChange(selfChange, uris.firstOrNull())
    }

    override fun onChange(selfChange: Boolean, uri: Uri?, flags: Int) {
      onChange(selfChange, uri)
    }

    /**
     * With no URI given, the observer's own collection URI is queried instead.
     */
    override fun onChange(selfChange: Boolean) {
      super.onChange(selfChange)
      Logger2.info("Media content has been change")
      runWithStoragePermission {
        analyzeContentInfo(uri)
      }
    }

    /**
     * A null URI is ignored in this overload.
     */
    override fun onChange(selfChange: Boolean, uri: Uri?) {
      if (uri != null) {
        runWithStoragePermission {
          analyzeContentInfo(uri)
        }
      }
    }

    fun runWithStoragePermission(callback: () -> Unit) {
      // With no top activity nothing happens, not even the no-permission callback.
      val activity = ActivityStack.getInstance().getTopActivity() ?: return
      // The required permission value is read from ConfigManager on every change.
      if (PermissionUtils.hasPermission(
          activity, ConfigManager.getPermissionConfig().getValue()
        )
      ) {
        callback()
      } else {
        shotCallback?.invoke("No Permission", false)
      }
    }
  }

  private fun analyzeContentInfo(uri: Uri) {
    val resolver = AppContext.getContext().contentResolver
    var cursor: Cursor? = null
    try {
      Logger2.info("analysisContentInfo start: $uri")
      val args = Bundle()
      // Sorting by date added, descending, with offset 0 and limit 1 selects only the newest row
      // for the URI.
      args.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
      args.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Files.FileColumns.DATE_ADDED))
      args.putInt(ContentResolver.QUERY_ARG_OFFSET, 0)
      args.putInt(ContentResolver.QUERY_ARG_LIMIT, 1)
      cursor = ContactsMonitor.query(
        resolver,
        uri,
        queryColumns, args, null
      )
      cursor?.apply {
        // This return leaves analyzeContentInfo, because apply is inline; finally still closes the
        // cursor.
        if (!moveToFirst()) {
          return
        }
        val dataIndex = getColumnIndex(MediaStore.Images.Media.DATA)
        val takenIndex = getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN)
        val modifiedIndex = getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)
        val addIndex = getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)
        val widthIndex = getColumnIndex(MediaStore.Images.Media.WIDTH)
        val heightIndex = getColumnIndex(MediaStore.Images.Media.HEIGHT)
        // Path and date columns are read without index checks. Any failure is caught, logged and
        // dropped.
        dispatchScreenShot(
          getString(dataIndex),
          getLong(takenIndex),
          getLong(modifiedIndex),
          getLong(addIndex),
          if (widthIndex >= 0) getInt(widthIndex) else 0,
          if (heightIndex >= 0) getInt(heightIndex) else 0
        )
      }
    } catch (e: Exception) {
      Logger2.debug("analysisContentInfo error: $e")
      e.printStackTrace()
    } finally {
      // Closing here releases the cursor on success, on an empty result and on an exception.
      cursor?.run {
        if (!isClosed) {
          close()
        }
      }
    }
  }

  private fun dispatchScreenShot(
    path: String?,
    date: Long,
    modify: Long,
    added: Long,
    width: Int,
    height: Int
  ) {
    // Changes made while the app is in the background are dropped before history is touched.
    if (!ActivityStack.getInstance().isAppForeground()) {
      return
    }
    if (checkScreenShot(path, date, width, height)) {
      if (!path.isNullOrEmpty()) {
        // A path already in history returns early, so a file is reported once while it stays among
        // the last ten.
        if (!checkHistory(path)) {
          return
        }
        Logger2.info("mShotCallBack invoke: [$path]")
        shotCallback?.invoke(path, true)
      }
    }
  }

  private fun checkScreenShot(path: String?, date: Long, width: Int, height: Int): Boolean {
    Logger2.debug("checkScreenShot: $path")
    // Null paths and paths shorter than two characters are rejected before the time check.
    if (path == null || path.length < 2 ) {
      Logger2.debug("checkScreenShot: filename is not match")
      return false
    }
    // Example: with startTime 100000, a date of 80000 gives diff 20000, above 16000, so the image
    // is rejected; a date of 90000 gives 10000 and passes. Dates after startTime give a negative
    // diff and always pass.
    val diff = startTime - date
    if (diff > 16000) {
      val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
      val currTime = System.currentTimeMillis()
      Logger2.debug(
        "data：$path \n" + "dateTaken: ${dateFormat.format(Date(date))} \ncurrentTime: ${
          dateFormat.format(
            Date(
              currTime
            )
          )
        } \n" + "diff: ${currTime - date} \n"
      )
      return false
    }
    // The first keyword found in the path accepts it; for example "Screenshot_1.png" matches
    // "screenshot".
    for (keyword in screenKeywords) {
      if (path.contains(keyword, true)) {
        return true
      }
    }
    return false
  }

  // 检查历史记录
  private fun checkHistory(path: String): Boolean {
    if (history.contains(path)) {
      Logger2.debug("checkHistory: history hit, file is old[$path]")
      return false
    }
    // When the list is full, the oldest entry is dropped before the new one is added, so the list
    // never exceeds ten.
    if (history.size >= 10) {
      history.removeAt(0)
    }
    history.add(path)
    return true
  }
}
