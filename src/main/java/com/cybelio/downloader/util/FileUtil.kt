/*
 * Static helpers for creating directories, closing streams while swallowing IOException, MD5
 * hashing of strings and files, and copying files. FileCache uses closeQuietly to release its
 * cache streams and fileMd5 for the hash it stores for each file. The two hash helpers format
 * differently: stringMd5 gives lowercase hex and fileMd5 gives uppercase, so the same bytes do not
 * give equal strings. copyFile blocks its caller while the copy runs on the IO dispatcher.
 */
package com.cybelio.downloader.util

import log.Logger
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class FileUtil {
    companion object {
        /**
         * mkdirs also creates missing parent directories, and its boolean result is ignored.
         */
        fun ensureDirectory(path: String) {
            val f = File(path)
            if(!f.exists()) {
                f.mkdirs()
            }
        }

        /** Closes 'closeable', ignoring any checked exceptions.  */
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        /**
         * Empty input, or an unavailable MD5 algorithm, returns an empty string. Otherwise the
         * result is 32 lowercase hex characters.
         */
        fun stringMd5(input: String): String {
            var result = ""
            if (input.isEmpty()) return result
            try {
                val digester = MessageDigest.getInstance("MD5")
                digester.update(input.toByteArray(Charsets.UTF_8))
                val digest = digester.digest()
                val hexChars = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
                val resultCharArray = CharArray(digest.size * 2)
                var index = 0
                for (b in digest) {
                    val v = b.toInt()
                    // toInt sign-extends the byte, and the masks keep one nibble each. For
                    // example, byte -1 gives v = -1, and both (v ushr 4) and 0xf and v and 0xf
                    // equal 15, producing "ff".
                    resultCharArray[index++] = hexChars[(v ushr 4) and 0xf]
                    resultCharArray[index++] = hexChars[v and 0xf]
                }
                result = String(resultCharArray)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

            return result
        }

        /**
         * Any exception, including a missing file, is printed and yields an empty string.
         */
        fun fileMd5(file: File): String {
            try {
                val buffer = ByteArray(1024)
                val digest = MessageDigest.getInstance("MD5")
                val fis = FileInputStream(file)
                try {
                    var numRead = 0
                    // The lambda assigns numRead and returns it, and the loop stops at the -1 that
                    // read returns at end of stream.
                    while ({numRead = fis.read(buffer);numRead}() != -1) {
                        digest.update(buffer, 0, numRead)
                    }
                } finally {
                    fis.close()
                }

                // BigInteger(1, …) treats the digest as positive. toString(16) drops leading
                // zeros, so a digest starting with byte 0x0a yields 31 digits, and padStart
                // restores the leading "0".
                return BigInteger(1, digest.digest())
                    .toString(16)
                    .padStart(32,'0')
                    .uppercase(Locale.ROOT)
            } catch (e : Exception) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Does nothing when both paths are the same. An existing destination with the same length
         * is kept even if its bytes differ. Stream exceptions propagate to the caller.
         */
        fun copyFile(src: File, dest: File) {
            if(src.absolutePath == dest.absolutePath) {
                // 同一个文件
                return
            }
            // 长度一样的已存在文件当他存在
            if(!dest.exists() || dest.length() != src.length()) {
                runBlocking {
                    withContext(Dispatchers.IO) {
                        Logger.log("copy file ${src.absoluteFile} => ${dest.absolutePath}")
                        FileInputStream(src).use { input ->
                            FileOutputStream(dest).use { output ->
                                input.copyTo(output)
                            }
                        }
                    }
                }
            }
        }
    }
}
