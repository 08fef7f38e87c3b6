package pending

import org.json.JSONObject

/** A statistics event (or page view) held back until the device has an id, then sent as it was. */
data class PendingEvent(
    val url: String,
    val pageKey: String,
    val evt: String,
    val pagePath: String,
    val obj: JSONObject?
)
