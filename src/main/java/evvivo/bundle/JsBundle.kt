/*
 * Groups a bundle's version, main script file, md5 and vendor script file.
 */
package evvivo.bundle

data class JsBundle(
    val version: String?,
    val jsPath: JsFile,
    val md5: String?,
    val vendor: JsFile
)
