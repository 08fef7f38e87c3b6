package weblink

import com.tencent.fennovex.EnvironmentManager

/** A protocol link in the form that the current environment serves (EnvironmentManager.normalizeUrl). */
object LinkUtils {
    @JvmStatic
    fun needsConversion(link: String?): Boolean = link != null && EnvironmentManager.normalizeUrl(link) != link

    @JvmStatic
    fun convert(link: String): String = EnvironmentManager.normalizeUrl(link)
}
