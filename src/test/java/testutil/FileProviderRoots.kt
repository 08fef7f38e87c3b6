package testutil

import androidx.core.content.FileProvider

/** FileProvider keeps each authority's roots (an earlier test's app folders) in a static cache: forgets them. */
fun forgetFileProviderRoots() {
    FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
}
