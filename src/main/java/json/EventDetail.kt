package json

/**
 * The "detail" part of a page event sent to the bridge. Gson writes it as a JSON object of the
 * values put in.
 */
class EventDetail : HashMap<String, Any>() {
    fun putNumber(key: String, value: Number) {
        put(key, value)
    }

    fun putBoolean(key: String, value: Boolean) {
        put(key, value)
    }
}
