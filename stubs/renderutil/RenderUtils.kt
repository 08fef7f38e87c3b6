// Stand-in for the Kuikly render engine's device checks (the maker's SDK, imported under the short
// package name renderutil), as far as app.lantalio calls them.
package renderutil

import android.os.Build

/** Views have a foreground drawable only from API 23; before that the renderer keeps and draws it. */
fun usesLegacyLayer(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.M

/** Rounded outlines of radius 0 are drawn as 0.5 on none of the supported versions. */
fun needsMinRadius(): Boolean = false
