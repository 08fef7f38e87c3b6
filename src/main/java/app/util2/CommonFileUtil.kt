/*
 * Reads a stream into one string with a newline after every line, the last included;
 * readInputStream just wraps the stream in a default-charset reader.
 */
package app.util2

import app.util4.Log2
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

/**
 * 通用文件工具类
 */
object CommonFileUtil {
    /** 按行读取输入流，每行后追加换行符 */
    @JvmStatic
    fun readInputStream(inputStream: InputStream, bufferSize: Int): String {
        return readStreamReader(InputStreamReader(inputStream), bufferSize)
    }

    @JvmStatic
    fun readStreamReader(inputStreamReader: InputStreamReader, bufferSize: Int): String {
        val sb = StringBuffer(1024)

        val bufReader = BufferedReader(inputStreamReader, bufferSize)

        try {
            // readLines collects all lines first, so a read error logs and returns an empty
            // string.
            bufReader.readLines().forEach {
                sb.append(it)
                sb.append("\n")
            }
        } catch (e: Throwable) {
            Log2.d("CommonFileUtil", "readStream", e)
        }

        return sb.toString()
    }
}
