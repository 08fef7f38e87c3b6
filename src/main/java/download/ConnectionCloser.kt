package download

import java.net.HttpURLConnection

/**
 * 连接关闭工具类，集中管理 HttpURLConnection 的关闭逻辑。
 */
abstract class ConnectionCloser {

    /**
     * 关闭 HttpURLConnection，捕获并打印可能的异常。
     *
     * @param con 要关闭的 HttpURLConnection 对象。
     */
    protected fun closeConnection(con: HttpURLConnection) {
        // Disconnect failures are only printed, never rethrown to the caller.
        try {
            con.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
