/*
 * Keeps string values in a DiskLruCache under lowercased keys and builds a record of downloaded
 * files on top of it. write and read move one text value through index 0 of an entry. putFile
 * stores a file's MD5, length and absolute path as JSON, and getFile resolves that path back to a
 * File. I/O errors while streaming are printed and become a null result or a skipped write.
 */
package com.cybelio.downloader.util

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.util.Locale
import com.jakewharton.disklrucache.DiskLruCache as LruCache
import org.json.JSONObject

class FileCache(private val lruCache: LruCache) {

    /**
     * Keys are lowercased with Locale.ROOT, so this lookup matches the key that write used
     * whatever the case. A missing entry gives null, while an IOException from the cache lookup
     * itself propagates.
     */
    @Throws(IOException::class)
    fun read(key:String): String? {
        var snapshot: LruCache.Snapshot?
        snapshot = this@FileCache.lruCache.get(key.lowercase(Locale.ROOT))
        if (snapshot == null) {
            return null
        } else {
            val valueStream = snapshot.getInputStream(0)
            var reader: InputStreamReader? = null
            var valueIn: BufferedReader? = null
            try {
                val sb = StringBuilder()

                reader = InputStreamReader(valueStream, "UTF-8")
                valueIn = BufferedReader(reader)
                var line = ""

                // An IO error mid-read is treated as a cache miss.
                try {
                    // readLine strips line terminators and lines are appended with no separator,
                    // so a stored "a\nb" comes back as "ab".
                    while(valueIn.readLine()?.apply {
                            line = this
                        } != null)
                        sb.append(line)

                } catch (e: IOException) {
                    e.printStackTrace()
                    return null
                }

                return sb.toString()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                return null
            } finally {
                if (valueIn != null) {
                    FileUtil.closeQuietly(valueIn)
                }

                if (valueStream != null) {
                    FileUtil.closeQuietly(valueStream)
                }

                FileUtil.closeQuietly(reader)
            }
        }
    }

    /**
     * Returns a file only if it still exists and is non-empty. A missing entry, an absent "path"
     * (read as an empty path) or a zero-length file yields null. Stored text that is not JSON
     * makes the JSONObject constructor throw.
     */
    fun getFile(key: String): File? {
        val read = read(key)
        if(read != null) {
            val entry = JSONObject(read)
            val path = entry.optString("path", "")
            val file = File(path)
            if(file.exists() && file.length() > 0) {
                return file
            }
        }
        return null
    }

    fun write(key:String,value:String) {

        /**
         * 存储json到本地缓存
         */
        var out: BufferedWriter? = null
        var editor: LruCache.Editor? = null
        var valueOut: OutputStream? = null
        try {
            editor = lruCache.edit(key.lowercase(Locale.ROOT))
            // DiskLruCache returns a null editor while another edit of the entry is open, and then
            // the value is silently dropped.
            if (editor != null) {
                /**
                 * 获取缓存中文件
                 */
                valueOut = editor.newOutputStream(0)
                out = BufferedWriter(OutputStreamWriter(valueOut))
                out.write(value)
                // The flush pushes the buffered text into the cache stream before commit publishes
                // the entry.
                out.flush()
                editor.commit()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            if (editor != null) {
                try {
                    // Abort discards the partial value so any previous entry stays readable.
                    editor.abort()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

            }
        } finally {
            if (out != null) {
                FileUtil.closeQuietly(out)
            }

            if (valueOut != null) {
                FileUtil.closeQuietly(valueOut)
            }

        }
    }

    /**
     * Of these fields, getFile reads only "path".
     */
    fun putFile(key:String,file:File) {
        val entry = JSONObject()
        entry.put("md5",FileUtil.fileMd5(file))
        entry.put("length",file.length())
        entry.put("path",file.absolutePath)
        write(key,entry.toString())
    }
}
