/*
 * Locates a script file and flags whether its path lies within the app's assets.
 */
package evvivo.bundle

data class JsFile(val path: String, val isAssets: Boolean)
