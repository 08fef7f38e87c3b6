package callback

/**
 * An HTTP answer handed to a lambda: (code, headers, body).
 */
typealias ClickHandler = (code: Int, headers: Map<String, String>, response: String) -> Unit
