/*
 * Builds response maps for JS interface replies, each holding retcode, retmsg and data entries.
 */
package jsbridge

import java.util.HashMap

/**
 * description: JS 接口回包的构造对象
 */
abstract class JsResponse {

    companion object Factory {
        /**
         * JvmStatic exposes this as a static method to Java callers. For example,
         * createResponse(0, "success", "") gives retcode 0, retmsg "success" and data "".
         */
        @JvmStatic
        fun createResponse(retcode: Int, retmsg: String, data: Any): Map<String, Any> {
            return buildMap(retcode, retmsg, data);
        }

        fun buildMap(retcode: Int, retmsg: String, data: Any): Map<String, Any> {
            val map = HashMap<String, Any>();
            map["retcode"] = retcode
            map["retmsg"] = retmsg
            map["data"] = data
            return map;
        }
    }
}
