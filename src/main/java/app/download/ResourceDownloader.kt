/*
 * Downloads a config resource for a url and reads it back as a Resource. updateConfig builds a
 * target path from the md5 of the url and hands a fetcher to fetchConfig. When the fetcher
 * reports, writeFetchedResult writes the payload to that path and scheduleExtract queues
 * extractAndMove. extractAndMove either unpacks a gzip archive or moves the single file into the
 * sibling folder named path plus "_", then reports to the ResultCallback.
 */
package app.download

import android.text.SpannableStringBuilder
import android.text.TextUtils
import app.progress.ResChangeEvent
import app.system.MainThreadExecutor
import app.system.ResultCallback
import app.util5.Md5Utils2 as Md5Utils
import com.tencent.fortuneplat.config_impl.IConfigService
import com.tencent.fortuneplat.storage_impl.IStorageService
import com.tencent.fortuneplat.storage_impl.manager.file.Folder
import events.EventDispatcher
import logging.Logger
import resource2.Resource
import resource2.StreamCloser
import router2.ServiceLocator
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.util.zip.GZIPInputStream

class ResourceDownloader {

    /**
     * Same as getConfigFileOrAsset with loadAsset left at true, so the built-in asset for key is
     * attached first.
     */
    fun getConfigFile(key:String, url:String ):Resource{
        return getConfigFileOrAsset( key, url)
    }

    /**
     * 获取 url 对应配置目录下的 key 资源, loadAsset 为 true 时先关联内置 assets 资源
     */
    fun getConfigFileOrAsset(key:String, url:String, loadAsset:Boolean = true):Resource{
        // Same md5-of-url plus "_" name that extractAndMove gives its output folder under the
        // CONFIG base path.
        val extKey = Md5Utils.stringMd5(url)+"_"
        val configFile = ServiceLocator.getService(IStorageService::class.java).file(Folder.CONFIG, extKey).also {
            if( loadAsset ){
                val assetFile = ServiceLocator.getService(IStorageService::class.java).assets().get(key)
                it.setAssets(assetFile)
            }
        }
        return configFile.resolve(key)
    }

    /**
     * Empties targetDir recursively but keeps targetDir itself, emptying each subdirectory before
     * deleting it. Returns false only when the directory is missing, and failed deletions are only
     * printed.
     */
    private fun clearDirectory(targetDir: String): Boolean {
        val targetFile = File(targetDir)
        if (!targetFile.exists()) {
            System.err.println("The dir are not exists!")
            return false
        }
        for (file in targetFile.list()!!) {
            val subFile = File(targetDir, file)
            if (subFile.isDirectory) {
                clearDirectory(subFile.absolutePath)
                subFile.delete()
            } else {
                if (!subFile.delete()) System.err.println("Failed to delete " + file)
            }
        }
        return true
    }

    companion object {

        private val logger: Logger = Logger("CustomSyncResource")

    }


    /**
     * Defers extraction through MainThreadExecutor.post instead of running it inside the fetcher's
     * result callback.
     */
    private fun scheduleExtract(url:String, taskFilePath:String, resPath:String?, resName:String?, callback:ResultCallback<Any?>?){
        MainThreadExecutor.post {
            extractAndMove( taskFilePath, resPath, resName, callback, url)
        }
    }

    private fun extractAndMove(taskFilePath:String, resPath: String?, resName: String?, callback:ResultCallback<Any?>?, url: String) {
        val localFile = File(taskFilePath)
        // 能以 gzip 方式打开则视为压缩包
        var gZIPInputStream: GZIPInputStream? = null
        var fileInputStream: FileInputStream? = null
        // GZIPInputStream reads the header in its constructor, so a non-gzip or unreadable file
        // throws and is treated as a plain file. The streams are only a probe and are closed
        // either way.
        val isGzip = try {
            fileInputStream = FileInputStream(localFile)
            gZIPInputStream = GZIPInputStream(fileInputStream)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            StreamCloser.closeQuietly(gZIPInputStream)
            StreamCloser.closeQuietly(fileInputStream)
        }

        // Output folder is the download path plus "_", e.g. <config>/<md5(url)> becomes
        // <config>/<md5(url)>_. It is created before either branch writes into it.
        val destFile = SpannableStringBuilder(localFile.path + "_").let {
            File(it.toString()).apply {
                mkdirs()
            }
        }

        if (isGzip) {
            clearDirectory(destFile.path)//如果destFilePath目录存在, 则清空所有的子文件
            try {
                //解压.gzip包到文件
                ServiceLocator.getService(IStorageService::class.java).compress().archiver.extract(localFile, destFile.path)
                // The download is removed only after a successful extract. On IOException it stays
                // and the failure is posted with code 0.
                localFile.delete()//删除下载的文件
            } catch (e: IOException) {
                logger.error(e.toString())
                callback?.apply {
                    MainThreadExecutor.post {
                        onResult(false, 0, e.toString(), null)
                    }
                }
                return
            }
        } else {
            var destFilePath: String
            // With resPath "a" and resName "b.json" the file is renamed to <path>_/a/b.json. With
            // an empty resPath it becomes <path>_/b.json.
            if (!TextUtils.isEmpty(resPath)) {
                //如果resPath不为空, 则放入对应的子目录
                val fileSeparator = File.separator
                val resDir = File(destFile.path + fileSeparator + resPath)
                resDir.mkdirs()
                destFilePath = resDir.path + fileSeparator + resName
            } else {
                destFilePath = destFile.path + File.separator + resName
            }
            localFile.renameTo(File(destFilePath))
        }

        // The ResChangeEvent for url is posted only when a callback was supplied, and it is posted
        // before onResult.
        callback?.apply {
            MainThreadExecutor.post {
                EventDispatcher.getDefault().post(ResChangeEvent(url, -1, true))
                onResult(true, 0, null, null)
            }
        }
    }

    /**
     * Only registers the listener. Nothing is written until the fetcher invokes onSyncResult.
     */
    private fun fetchConfig(fetcher: IConfigService.SyncCallback, path:String, url:String, resPath: String?, resName:String?, callback: ResultCallback<Any?>?){
        fetcher.onSyncResult { success, errorCode, message, object_ ->
            writeFetchedResult(path, url, resPath, resName, callback, success, errorCode, message, object_)
        }
    }

    private fun writeFetchedResult(path:String, url:String, resSubDir:String?, resName:String?, callback: ResultCallback<Any?>?, success:Boolean, errCode:Int, errMsg:String?, object_:Any?){
        if (success) {
            // Writes String and CharArray payloads as they are and an Int as its decimal text. Any
            // other payload type leaves an empty file. use closes the writer before extraction is
            // scheduled.
            BufferedWriter(FileWriter(path)).use { bw ->
                when( object_ ) {
                    is String ->{
                        bw.write(object_)
                    }
                    is Int ->{
                        bw.write(object_.toString())
                    }
                    is CharArray ->{
                        bw.write(object_)
                    }
                }
            }

            scheduleExtract(url, path, resSubDir, resName, callback)
        } else {
            // On failure the fetcher's code, message and payload go straight to the callback and
            // nothing is written.
            callback?.onResult(false, errCode, errMsg, object_)
        }
    }


    /**
     * 远程下载配置文件
     * @param resSubDir 二级目录
     * @param callback  下载完成后的回调接口
     */
    fun updateConfig(url: String, resSubDir: String?, resName: String?, fetcher: IConfigService.SyncCallback, callback: ResultCallback<Any?>?) {
        // Target is <CONFIG base path>/<md5(url)>, so repeated updates for one url reuse one file
        // and one output folder.
        val basePath = ServiceLocator.getService(IStorageService::class.java).file(Folder.CONFIG).basePath
        val path = basePath + File.separator + Md5Utils.stringMd5( url )
        MainThreadExecutor.execute {
            fetchConfig(fetcher, path, url, resSubDir, resName, callback )
        }
    }

}
