package dialogconfig

/**
 * The content of a model dialog as a JSON string (title, message, images, buttons); each dialog
 * view reads the fields it shows.
 */
class DialogStyle(private val json: String) {
    fun styleJson(): String = json
}
