/*
 * Helpers for URL strings: one checks whether any installed activity can view a URI, one extracts
 * a host.
 */
package app.util3

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import java.net.URL

object UrlUtils {
  @JvmStatic
  fun isSchemeSupported(context: Context, schema: String): Boolean {
    if (TextUtils.isEmpty(schema))
      return false
    // This prefix counts as supported without querying the package manager.
    if (schema.startsWith("lct://"))
      return true

    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schema))
    val list = context.getPackageManager().queryIntentActivities(intent, 0)
    return list.isNotEmpty()
  }

  @JvmStatic
  fun getHost2(uri: String): String {
    val url = URL(uri)
    return url.host
  }
}
