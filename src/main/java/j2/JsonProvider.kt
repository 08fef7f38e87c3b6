package j2

import kotlinx.serialization.json.Json

/**
 * The Json configuration with which KMM service models cross the JS channel.
 */
object JsonProvider {
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        isLenient = true
    }

    fun json(): Json = json
}
