/*
 * Turns one named call on an ITestService into a ServiceResponse that is handed to the callback.
 * Each branch reads its arguments from the params object, falling back to a default when a key is
 * missing or has the wrong form, then calls the service and encodes the result. The codes are 0
 * for success, -1 for an unknown method name, -2 for names that are refused without calling the
 * service, and -3 when reading arguments or the call throws. Each outcome reaches the callback
 * once.
 */
package com.cybelio.kmm.api

import com.cybelio.kmm.test.TestDataModel
import response.ServiceResponse
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import j2.JsonProvider as KmmJson
import testing.ITestService

object ITestServiceDispatcher {
    fun dispatch(
        svc: ITestService,
        method: String,
        params: JsonObject,
        callback: (ServiceResponse) -> Unit
    ) {
        when (method) {
            "methodWithBoolean" -> {
                // The success callback is outside the try, so an exception it throws reaches the
                // caller instead of producing a -3 response.
                val result = try {
                // A missing key or a value that does not read as a boolean becomes false. A
                // non-primitive value such as an object makes jsonPrimitive throw, which gives -3.
                val a = params["a"]?.jsonPrimitive?.booleanOrNull ?: false
                svc.methodWithBoolean(a)
                } catch (e: Throwable) {
                    callback(ServiceResponse(-3, "dispatch error in 'methodWithBoolean': ${e.message}", null))
                    return
                }
                    // The result goes out as bare text, for example true, not as a quoted JSON
                    // string.
                    callback(ServiceResponse(0, "ok", result.toString()))
            }
            "methodWithInt" -> {
                try {
                // The text of the value is parsed, so both 7 and "7" give 7, while 3.5 or a
                // missing key give 0.
                val a = params["a"]?.jsonPrimitive?.intOrNull ?: 0
                val result = svc.methodWithInt(a)
                    callback(ServiceResponse(0, "ok", result.toString()))
                } catch (e: Throwable) {
                    callback(ServiceResponse(-3, "dispatch error in 'methodWithInt': ${e.message}", null))
                }
            }
            "methodWithDouble" -> {
                try {
                val a = params["a"]?.jsonPrimitive?.doubleOrNull ?: 0.0
                val result = svc.methodWithDouble(a)
                    callback(ServiceResponse(0, "ok", result.toString()))
                } catch (e: Throwable) {
                    callback(ServiceResponse(-3, "dispatch error in 'methodWithDouble': ${e.message}", null))
                }
            }
            "methodWithUnit" -> {
                try {
                    svc.methodWithUnit()
                    callback(ServiceResponse(0, "ok", null))
                } catch (e: Throwable) {
                    callback(ServiceResponse(-3, "dispatch error in 'methodWithUnit': ${e.message}", null))
                }
            }
            "methodWithArrayString" -> {
                try {
                val aStr = params["a"]
                // Anything other than a JSON array, including a missing key, gives an empty array.
                // Each element's text is taken as it is, so a number 5 becomes the string "5".
                val a = (aStr as? JsonArray)?.map { it.jsonPrimitive.content }?.toTypedArray() ?: arrayOf()
                val result = svc.methodWithArrayString(a)
                    // The returned array is sent as JSON text, for example ["x","y"].
                    callback(ServiceResponse(0, "ok", KmmJson.json().encodeToString(ListSerializer(String.serializer()), result.toList())))
                } catch (e: Throwable) {
                    callback(ServiceResponse(-3, "dispatch error in 'methodWithArrayString': ${e.message}", null))
                }
            }
            "method1" -> {
                try {
                // contentOrNull yields null for a JSON null, so both null and a missing key pass
                // an empty string.
                val str = params["str"]?.jsonPrimitive?.contentOrNull ?: ""
                    svc.method1(str)
                    callback(ServiceResponse(0, "ok", null))
                } catch (e: Throwable) {
                    callback(ServiceResponse(-3, "dispatch error in 'method1': ${e.message}", null))
                }
            }
            "method2" -> {
                try {
                val str = params["str"]?.jsonPrimitive?.contentOrNull ?: ""
                val result = svc.method2(str)
                    // Wrapping the result in JsonPrimitive quotes and escapes it, so abc is sent
                    // as "abc" with quotes, unlike the bare text used for booleans and numbers.
                    callback(ServiceResponse(0, "ok", JsonPrimitive(result).toString()))
                } catch (e: Throwable) {
                    callback(ServiceResponse(-3, "dispatch error in 'method2': ${e.message}", null))
                }
            }
            "methodWithObject" -> {
                try {
                // The "a" entry must be present, since getValue throws otherwise, and it must be a
                // JSON string that holds the encoded object. A nested JSON object makes
                // jsonPrimitive throw, and both cases end as -3.
                val a = KmmJson.json().decodeFromString(TestDataModel.serializer(), params.getValue("a").jsonPrimitive.content)
                val result = svc.methodWithObject(a)
                    // A null result is sent as null data with code 0.
                    callback(ServiceResponse(0, "ok", result?.let { KmmJson.json().encodeToString(TestDataModel.serializer(), it) }))
                } catch (e: Throwable) {
                    callback(ServiceResponse(-3, "dispatch error in 'methodWithObject': ${e.message}", null))
                }
            }
            "methodWithObjectCallback" -> {
                // Blacklisted: 含函数/回调型入参（非结果回调，一期不支持）
                callback(ServiceResponse(-2, "method 'methodWithObjectCallback' is blacklisted: 含函数/回调型入参（非结果回调，一期不支持）", null))
            }
            "methodWithCallback" -> {
                // Blacklisted: 含函数/回调型入参（非结果回调，一期不支持）
                callback(ServiceResponse(-2, "method 'methodWithCallback' is blacklisted: 含函数/回调型入参（非结果回调，一期不支持）", null))
            }
            "methodWithMap" -> {
                // Blacklisted: 含裸 Any 入参（跨端无法序列化，一期不支持）
                callback(ServiceResponse(-2, "method 'methodWithMap' is blacklisted: 含裸 Any 入参（跨端无法序列化，一期不支持）", null))
            }
            "testCrash" -> {
                try {
                    svc.testCrash()
                    callback(ServiceResponse(0, "ok", null))
                } catch (e: Throwable) {
                    callback(ServiceResponse(-3, "dispatch error in 'testCrash': ${e.message}", null))
                }
            }
            "testSuspendCrash" -> {
                try {
                    svc.testSuspendCrash()
                    callback(ServiceResponse(0, "ok", null))
                } catch (e: Throwable) {
                    callback(ServiceResponse(-3, "dispatch error in 'testSuspendCrash': ${e.message}", null))
                }
            }

            else -> callback(ServiceResponse(-1, "method not found: $method", null))
        }
    }
}
