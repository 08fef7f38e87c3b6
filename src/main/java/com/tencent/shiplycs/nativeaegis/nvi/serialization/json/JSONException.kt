/*
 * Exception type that carries only a message, for JSON serialization errors.
 */
package com.tencent.shiplycs.nativeaegis.nvi.serialization.json

class JSONException(message: String) : Exception(message)
