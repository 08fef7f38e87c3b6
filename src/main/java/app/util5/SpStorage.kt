/*
 * Keeps boolean flags in one private preferences file, sp_storage unless another name is given.
 */
package app.util5

import android.content.Context

/** Flags kept in the app's private preferences file "sp_storage". */
class SpStorage(private val fileName: String = "sp_storage") {

    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defaultValue)

    fun putBoolean(context: Context, key: String, value: Boolean) {
        // apply() saves in the background, but reads in this process see the new value at once.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }
}
