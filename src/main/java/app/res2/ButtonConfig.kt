/*
 * Holds a button's visibility, optional icon, border colors and click action, each with a default.
 */
package app.res2


data class ButtonConfig(
    val visible: Boolean = true,
    val icon: Any? = null,
    val borderColor: List<String>? = null,
    val onClick: (() -> Unit)? = null
)
