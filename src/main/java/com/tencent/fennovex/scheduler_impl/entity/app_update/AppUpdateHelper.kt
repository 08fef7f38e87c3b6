/*
 * Fetches version info, caches it as JSON in storage, and drives the in-app update download from
 * that cached copy. fetchVersionInfo stores the response and then prunes the update directory.
 * startUpdateIfAvailable later reads the stored info and either starts a download or reports that
 * a downloaded package already exists. The download directory comes from getUpdateDirPath, which
 * both the download and the cleanup use. Downloads are named after the URL's last path segment, so
 * clearStaleUpdateFiles keeps the current package.
 */
package com.tencent.fennovex.scheduler_impl.entity.app_update

import android.app.Activity
import android.net.Uri
import b1.DownloadListener
import b2.StorageHolder
import com.cybelio.appupgrader.manager.AppUpgrader
import com.cybelio.kmm.kjson.seri.KJSONException
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import ee.ToastUtils
import log.Logger2
import java.io.File
import java.nio.file.Paths
import m9.ActivityStack
import nc.UpdateStyle
import app.common2.AppContext
import pc.UpdateInfo
import pc.VersionApi
import pc.VersionHelper

object AppUpdateHelper {

    /**
     * Storage key shared by fetchVersionInfo, which writes it, and loadUpdateInfo, which reads it.
     */
    private const val KEY_UPDATE_INFO = "app_update_info"

    /**
     * 有更新时调起应用内更新；已下载过更新文件时直接返回 true。
     * 返回是否已处理更新
     */
    @JvmStatic
    @Throws(KJSONException::class)
    fun startUpdateIfAvailable(): Boolean {
        // Without a top activity there is nothing to show the download on, so the method returns
        // false before it reads any update info.
        val topActivity = ActivityStack.instance.getTopActivity() ?: return false
        val updateInfo = loadUpdateInfo()
        if (!updateInfo.hasUpdate()) { // 不需要更新直接返回
            return false
        }
        val aMgr = AppUpdateHelper
        // isForceUpdate returns false, so this branch is not taken and control goes on to the
        // needsUpdate check.
        if (aMgr.isForceUpdate()) { // 强更
            return aMgr.startInAppUpdate(updateInfo, topActivity)
        }
        // When needsUpdate is false the download starts at once. When it is true, an already
        // downloaded package makes the method return true without starting anything, and otherwise
        // the download starts.
        if (!updateInfo.needsUpdate()) {
           return aMgr.startInAppUpdate(updateInfo, topActivity)
        }
        // 已经有下载的更新文件
          if (VersionHelper.instance.isApkDownloaded(topActivity)) {
              return true

          } else {
              return aMgr.startInAppUpdate(updateInfo, topActivity)
          }
    }

    /**
     * 获取版本信息接口
     */
    @JvmStatic
    fun fetchVersionInfo() {
        VersionApi().request(VersionHelper.instance.versionCode.toString()) {
            // The callback stores the new info first, so the cleanup that follows compares files
            // against this response.
            StorageHolder.instance.storage.putString(
                    KEY_UPDATE_INFO,
                    UpdateInfo(it).toJsonString())
            // 正式处理一下之前的更新文件
            clearStaleUpdateFiles()
        }
    }

    /**
     * 删除更新目录中与当前更新信息不匹配的文件
     *
     * @return 是否成功
     */
    @JvmStatic
    fun clearStaleUpdateFiles(): Boolean {
        // Any exception while reading the info or touching files is logged and turns into false.
        try {
            val versionInfo = loadUpdateInfo()
            var apkName = ""
            if (versionInfo.hasUpdate()) {
                val apkInfo = versionInfo.getUpdateData().getApkInfo()
                // For example, a URL whose path ends in /files/app.apk gives apkName app.apk. A
                // URL with no path gives "".
                apkName = Uri.parse(apkInfo.getUrl()).lastPathSegment ?: ""
            }
            // This is the same directory startInAppUpdate downloads into.
            val updateDir = File(getUpdateDirPath())
            // 清空更新文件
            if (updateDir.exists() && updateDir.isDirectory) {
                updateDir.listFiles()?.forEach {
                    // A file is kept only if its name equals the last path segment of getUrl(). With no
                    // update, nothing matches and the directory is emptied. Failed deletes are
                    // ignored and still count as success.
                    if (it.name != apkName) {
                        it.delete()
                    }
                }
            }
            return true
        } catch (e: Exception) {
            Logger2.log(e.toString())
            return false
        }
    }

    @JvmStatic
    fun loadUpdateInfo(): UpdateInfo {
        // Passes null to UpdateInfo when nothing has been stored yet.
        val jsonString = StorageHolder.instance.storage.getString(
            KEY_UPDATE_INFO, null)
        val versionInfoJson = jsonString

        return UpdateInfo(versionInfoJson)
    }

    /**
     * 检测到有更新直接调起应用内更新
     * @param versionInfo
     */
    private fun startInAppUpdate(versionInfo: UpdateInfo, activity: Activity): Boolean {
        val apkInfo = versionInfo.getUpdateData().getApkInfo()
        val checkSum = apkInfo.getChecksum()
        val apkUrl = apkInfo.getUrl()

        // Returns false without starting a download when the URL is empty or has no last path
        // segment.
        if (apkUrl.isEmpty()) return false
        val filename = Uri.parse(apkUrl).lastPathSegment
        if (filename == null || filename.isEmpty()) return false

        val builder = AppUpgrader.Builder(activity)
        builder.setUrl(apkUrl)
        // The file name matches the name clearStaleUpdateFiles keeps.
        builder.setFileName(filename)
        builder.setUpdateStyle(UpdateStyle.DEFAULT)
        builder.setAutoInstall(true)
        builder.setShowNotification(true)
        builder.setDownloadDir(getUpdateDirPath())
        builder.setChecksum(checkSum)
        // The install condition always allows installing, and together with auto-install the
        // package installs as soon as the download finishes.
        builder.setInstallCondition { true }

        builder.setDownloadListener( DownloadCallback(activity))
        // Returns true once the download is started, not when it finishes.
        builder.build().start(activity)
        return true
    }

    private fun getUpdateDirPath(): String {
        // Falls back to internal cache when external cache is unavailable, and puts the appUpdate
        // folder under whichever is used.
        var baseDir = AppContext.getContext().externalCacheDir
        if (baseDir == null) {
            baseDir = AppContext.getContext().cacheDir
        }
        return Paths.get(baseDir!!.path, "appUpdate").toString()
    }


    /**
     * 是否是强制更新
     *
     * @return
     */
    private fun isForceUpdate(): Boolean {

        // Fixed result, so the force-update branch of startUpdateIfAvailable stays unused.
        return false
    }


    class DownloadCallback(val activity: Activity) : DownloadListener {

        /**
         * Set only in onStart. The safe calls below skip the dialog if onStart has not run.
         */
        private var loading: KLoading? = null

        override fun onStart() {
            val dlg = KLoading(activity).setMessage("下载中")
            // The dialog is cancelable, so the user can close it while the download continues.
            dlg.setCancelable(true)
            loading = dlg
            dlg.show()
        }

        override fun onPrepare() {
            ToastUtils.show("正在下载新版本安装包")
        }

        override fun onComplete() {
            loading?.dismiss()
        }

        override fun onError(error: Throwable) {
            // Only the message changes on error, so the dialog stays open until the user cancels
            // it.
            loading?.setMessage("下载出错")
        }

    }
}
