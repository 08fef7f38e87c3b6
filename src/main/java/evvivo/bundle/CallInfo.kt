/*
 * Pairs a method name with optional JSON parameters as a value type.
 */
package evvivo.bundle

import org.json.JSONObject

data class CallInfo(val methodName: String, val params: JSONObject?)
