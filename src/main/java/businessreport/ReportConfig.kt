/*
 * Holds batch size, delay and per-event sampling, with defaults of 10 and 5000 ms, and round-trips
 * them through JSON keys that toJsonString and the string constructor share. update merges new
 * values in place and keeps the old ones when new values are unusable.
 */
package businessreport

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

internal class ReportConfig {

  var maxBatchSize: Int = 10
    private set

  var reportDelay: Long = 5000L
    private set

  val samplingMap: ConcurrentHashMap<String, String> = ConcurrentHashMap()

  constructor()

  constructor(jsonString: String) {
   try {
     val json = JSONObject(jsonString)
     maxBatchSize = json.optInt("maxBatchSize", 10)
     reportDelay = json.optLong("reportDelay", 5000L)
     val samplingJson = json.optJSONObject("samplingMap")
     if (samplingJson != null) {
       for (key in samplingJson.keys()) {
         val value = samplingJson.getString(key)
         samplingMap[key] = value
       }
     }
   } catch (t: Throwable) {
     // malformed config: keep the values read so far
   }
  }

  fun toJsonString(): String {
    val json = JSONObject()
    json.put("maxBatchSize", maxBatchSize)
    json.put("reportDelay", reportDelay)
    json.put("samplingMap", JSONObject(samplingMap.toMap()))
    return json.toString()
  }

  fun update(maxBatchSize: Int?, reportDelay: Int?, sampling: Map<String, String>?) {
    // Null, zero or negative values keep the current setting. For example, -1 for an absent
    // max_batch_size leaves 10.
    this.maxBatchSize = maxBatchSize?.takeIf { it > 0 } ?: this.maxBatchSize
    this.reportDelay = reportDelay?.takeIf { it > 0 }?.toLong() ?: this.reportDelay
    sampling?.let {
      // An empty map keeps the previous sampling, while a non-empty one replaces it entirely
      // rather than merging.
      if (it.isNotEmpty()) {
        this.samplingMap.clear()
        this.samplingMap.putAll(it)
      }
    }
  }

}
