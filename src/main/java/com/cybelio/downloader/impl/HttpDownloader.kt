/*
 * Downloads a URL into a file under a fixed directory and reports progress as a cold Flow of
 * DownloadState values. download builds the flow, which emits Stopped and then passes its
 * collector through connectToDownload to connectFollowing. connectFollowing recurses on 301/302
 * responses and, on 200, streams the body to disk, emitting Downloading after each chunk. A
 * companion list of URLs, shared by all instances, is checked during the copy to stop early,
 * delete the partial file and emit Idle. Any exception deletes the file and becomes a Failed
 * state.
 */
package com.cybelio.downloader.impl

import download.ConnectionCloser
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import logging.Logger2
import logging.LoggerFactory

class HttpDownloader(private val path: String) : ConnectionCloser() {

    companion object {
        /**
         * Shared by every instance; each entry is compared once per chunk with the current request
         * URL, which after a redirect is the redirected URL.
         */
        private val cancels: MutableList<String> by lazy { mutableListOf() }
    }

    private val kloger: Logger2 by lazy { LoggerFactory.create("url.downloader") }

    /**
     * The existing target is deleted at call time, before anything collects the flow; flowOn runs
     * the network and disk work on the IO dispatcher.
     */
    fun download(url: String, fileName: String): Flow<DownloadState> {
        val file = File(path, fileName)

        if (file.exists()) {
            file.delete()
        }

        return flow {

            emit(DownloadState.Stopped)

            connectToDownload(url, fileName, this)
        }.catch {
            if (file.exists()) {
                file.delete()
            }
            emit(DownloadState.Failed(it))
        }.flowOn(Dispatchers.IO)
    }

    private suspend fun connectToDownload(
        url: String, fileName: String, collector: FlowCollector<DownloadState>
    ) {
        connectFollowing(url, fileName, collector, 0)
    }

    private suspend fun connectFollowing(
        url: String, fileName: String, collector: FlowCollector<DownloadState>, redirects: Int
    ) {
        val file = File(path, fileName)

        var inputStream: InputStream
        var fileoutputStream: FileOutputStream

        val connection = URL(url).openConnection() as HttpURLConnection

        try {
            connection.requestMethod = "GET"
            connection.readTimeout = 30000
            connection.connectTimeout = 30000
            // Asking for no content encoding keeps contentLength in the same bytes that get
            // written to disk.
            connection.setRequestProperty("Accept-Encoding", "identity")

            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                // Only 301 and 302 are followed here, recursively, up to the platform's redirect limit;
                // HttpURLConnection will not follow a redirect that changes protocol.
                if (connection.responseCode == HttpURLConnection.HTTP_MOVED_PERM || connection.responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {

                    connection.disconnect()

                    val newUrl = connection.getHeaderField("Location")
                    kloger.d("redirected url: $newUrl")

                    // With the default of 20, the first call has redirects 0, so the twentieth
                    // followed redirect runs with redirects 20, and one more 301/302 throws here;
                    // download's catch turns that into Failed.
                    val maxRedirects = System.getProperty("http.maxRedirects")?.toIntOrNull() ?: 20
                    if (redirects >= maxRedirects) {
                        throw ProtocolException("Server redirected too many times ($maxRedirects)")
                    }
                    // A missing Location header makes this throw, which download's catch also
                    // turns into Failed.
                    connectFollowing(newUrl!!, fileName, collector, redirects + 1)

                } else {
                    if (file.exists()) {
                        file.delete()
                    }
                    val firstException =
                        SocketTimeoutException("Error: Http response code = ${connection.responseCode}")
                    // This path emits Failed without throwing, so the flow then completes normally
                    // instead of passing through catch.
                    collector.emit(DownloadState.Failed(firstException))
                }
            } else {
                // Read the response stream
                inputStream = connection.inputStream

                // Retrieve the entire file length
                val lengthOfFile = connection.contentLength

                // contentLength is -1 when no usable length is sent, and that -1 is passed on in
                // every Downloading state.
                fileoutputStream = FileOutputStream(file)

                var total = 0
                val buffer = ByteArray(2048)

                fileoutputStream.use { fileOutput ->
                    while (true) {
                        // Read from the input stream
                        val size = inputStream.read(buffer)

                        // Because the check follows the read, the chunk just read for a cancelled
                        // URL is neither written nor counted.
                        if (size == -1 || cancels.contains(url)) {
                            // No bytes/cancelled.
                            break
                        }

                        // Write data to the new file
                        fileOutput.write(buffer, 0, size)

                        // We were able to read that many bytes into our input buffer,
                        // so increase the total number of bytes read so far
                        total += size

                        // Publish progress
                        collector.emit(DownloadState.Downloading(lengthOfFile, total))
                    }

                    fileOutput.flush()
                }

                // Finish and close the input stream
                inputStream.close()

                // remove also clears the entry, so a later download of the same URL is not stopped
                // by it.
                if (cancels.remove(url)) {
                    // Remove partial downloaded file
                    file.delete()
                    collector.emit(DownloadState.Idle)
                } else {
                    // Completed the download
                    collector.emit(DownloadState.Completed(file))
                }
            }
        } finally {
            // Runs on every path, including after a recursive redirect call returns and when an
            // exception propagates.
            closeConnection(connection)
        }
    }
}
