/*
 * Handles the reply to the attribution request. It logs the raw header and body, parses the body
 * into a status code, a message and data, and then passes the wrapped ResultCallback either a
 * failure or a JSON object that holds only the out_channel and app_launch_task entries.
 */
package attribution

import app.system.ResultCallback
import net.garrobex.ResponseCallback
import org.json.JSONObject
import analytics.ReporterHub
import netreq.ResponseParser

class AttributionCallback(
    private val callback: ResultCallback<Any?>
) : ResponseCallback {

    override fun onResult(code: Int, header: Map<String, String>, body: String) {
        ReporterHub.reportInfo(
            com.cybelio.kmm.kreporter.KModule.attribution,
            "attribution",
            """
                        CGI Header: $header
                        CGI Body:   $body
                        """.trimIndent(),
        )
        
        val result = ResponseParser.parseResponse(code, body)
        val retCode = result.first
        val data = result.third
        
        // A nonzero parsed status or missing data counts as failure, but the HTTP code and the
        // parsed message are still passed on.
        if (retCode != 0 || data == null) {
            callback.onResult(false, code, result.second, null)
        } else {
            val resultData = JSONObject()
            resultData.put(
                "out_channel",
                data.getMap("out_channel")
            )
            resultData.put(
                "app_launch_task",
                data.getMap("app_launch_task")
            )
            callback.onResult(true, code, "", resultData)
        }
    }
}
