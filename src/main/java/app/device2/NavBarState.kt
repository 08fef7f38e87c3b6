/*
 * Decides whether a navigation bar is present or shown, and measures screen, navigation-bar and
 * status-bar sizes. It uses framework resources, display metrics, a global setting and
 * SystemProperties called through reflection. The companion keeps process-wide state:
 * isNavigationBarShown and getStatusBarHeight compute once and then return the stored result, and
 * cachedValue holds the qemu.hw.mainkeys property after its first read. getScreenHeight ties the
 * pieces together, subtracting getNavigationBarHeight from the real display height when the bar
 * checks agree.
 */
package app.device2

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager

abstract class NavBarState {

    companion object helper {
        /**
         * Chooses the portrait or landscape dimen name in getNavigationBarHeight; it starts as
         * true.
         */
        private var portrait: Boolean = true

        // -1 until computed, then 1 when the navigation bar is shown, else 0
        private var navBarVisibility = -1

        // Override for the navigation bar setting: "1" hides it, "0" shows it
        private var cachedValue: String? = null

        /**
         * -1 means not yet measured; once set, later calls return it even if resources change.
         */
        private var statusBarHeight: Int = -1

        /**
         * Not cached. Starts from the framework config_showNavigationBar bool (false if absent),
         * then lets qemu.hw.mainkeys or the navigationbar_is_min global setting override it.
         */
        fun hasNavigationBar(context: Context): Boolean {
            val rid = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
            var hasNav = false
            if (rid > 0) {
                hasNav = context.resources.getBoolean(rid)
            }
            try {
                // The qemu.hw.mainkeys system property overrides the resource setting
                val systemPropertiesClass = Class.forName("android.os.SystemProperties")
                val m = systemPropertiesClass.getMethod("get", String::class.java)
                // The receiver argument is ignored because get is static. A null result fails the
                // cast and, like any reflection error, is swallowed, so the resource value stands.
                val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
                val navigationbarIsMin = Settings.Global.getInt(context.contentResolver, "navigationbar_is_min", 0)
                // Hiding is checked first, so mainkeys "1" or navigationbar_is_min 1 wins over
                // mainkeys "0".
                if ("1" == navBarOverride || 1 == navigationbarIsMin) {
                    hasNav = false
                } else if ("0" == navBarOverride) {
                    hasNav = true
                }
            } catch (e: Exception) {
            }
            return hasNav
        }

        /**
         * Real metrics cover the full display, including the space taken by system bars.
         */
        fun getRealDisplayMetrics(context: Context): DisplayMetrics =
            DisplayMetrics().also { metrics ->
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                windowManager.defaultDisplay.getRealMetrics(metrics)
            }

        /**
         * Looks up a framework dimen by name and returns 0 when it does not exist.
         */
        fun getDimenPixelSize(res: Resources, key: String): Int {
            val res_id = res.getIdentifier(key, "dimen", "android")
            if (res_id > 0) {
                return res.getDimensionPixelSize(res_id)
            }
            return 0
        }

        /**
         * Does not check visibility; callers decide whether the height applies.
         */
        fun getNavigationBarHeight(context: Context): Int {
            val res = context.resources
            val navBarHeightName = if (portrait) "navigation_bar_height" else "navigation_bar_height_landscape"
            return getDimenPixelSize(res, navBarHeightName)
        }

        // Real screen height, minus the navigation bar when it is visible
        fun getScreenHeight(context: Context): Int {
            // Only an Activity has a window to inspect, so other contexts get the full height. &&
            // binds tighter than ||, so the Flyme check alone also triggers the subtraction. E.g.
            // a 2340 px real height with a 126 px bar gives 2214.
            var screenHeight = getRealDisplayMetrics(context).heightPixels
            if (context is Activity) {
                if (isNavigationBarShown(context) && hasNavigationBarBackground(context) || isFlymeNavBar()) {
                    screenHeight -= getNavigationBarHeight(context)
                }
            }
            return screenHeight
        }

        fun getScreenWidth(context: Context): Int =
            getRealDisplayMetrics(context).widthPixels

        fun getStatusBarHeight(context: Context): Int {
            if (statusBarHeight == -1) {
                val res = context.resources
                val id = res.getIdentifier("status_bar_height", "dimen", "android")
                var height = if (id > 0) res.getDimensionPixelSize(id) else 0
                // scale divides the density by itself, which is 1 for any nonzero density.
                val densityDpi = res.displayMetrics.density
                var scale = densityDpi / res.displayMetrics.density
                if (scale <= 0) {
                    scale = 1F
                }
                // No system dimen falls back to 25 * scale * density, e.g. density 2 and scale 1
                // give 50. Otherwise 63 px with scale 1 gives 63.
                height = if (height <= 0) {
                    Math.round(25 * scale * densityDpi)
                } else {
                    Math.round(height * scale)
                }
                statusBarHeight = height
            }
            return statusBarHeight
        }

        /**
         * Calls SystemProperties.get(key, default) reflectively. Any Throwable, including a failed
         * cast, is printed and defaultValue is returned.
         */
        fun getSystemProperty(key: String?, defaultValue: String?): String? {
            try {
                val c = Class.forName("android.os.SystemProperties")
                val get = c.getMethod("get", String::class.java, String::class.java)
                return get.invoke(c, key, defaultValue) as String
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            return defaultValue
        }

        fun isNavigationBarShown(context: Context): Boolean {
            // After the first call the stored answer is returned, whatever context is passed.
            if (navBarVisibility != -1) {
                return navBarVisibility == 1
            }

            var show = false
            val res = context.resources
            val id = res.getIdentifier("config_showNavigationBar", "bool", "android")
            if (id != 0) {
                show = res.getBoolean(id)
                // The property is read only while cachedValue is null, with "" as its default, so
                // a missing property leaves the resource value unchanged.
                if (cachedValue == null) cachedValue = getSystemProperty("qemu.hw.mainkeys", "")
                if ("1" == cachedValue) {
                    show = false
                } else if ("0" == cachedValue) {
                    show = true
                }
            } else {
                // Without the framework resource, a device lacking a permanent menu key is assumed
                // to show the bar.
                show = !ViewConfiguration.get(context).hasPermanentMenuKey()
            }
            navBarVisibility = if (show) 1 else 0
            return show
        }

        // Navigation bar detection for specific Flyme builds
        fun isFlymeNavBar(): Boolean {
            // Only these two exact build ids go on to read the Flyme properties; any other id
            // returns false.
            val flyme = getSystemProperty("ro.build.display.id", "")
            if ("Flyme 7.1.1.4A" == flyme || "Flyme 7.3.0.0A" == flyme) {
                val ephemeral = getSystemProperty("persist.sys.mz_mback_nav", "0")
                val mainkeys = getSystemProperty("persist.sys.mz_mainkeys", "0")
                return if (("1" == ephemeral && "0" == mainkeys) || ("0" == ephemeral && "0" == ephemeral)) {
                    true
                } else false
            }
            return false
        }

        // Looks for the system's navigation bar background view in the decor view
        fun hasNavigationBarBackground(activity: Activity): Boolean {
            val viewGroup = activity.window.decorView as ViewGroup
            val childCount = viewGroup.childCount
            for (i in 0 until childCount) {
                val childView = viewGroup.getChildAt(i)
                childView.context.packageName
                // Children without an id (-1) are skipped before the resource name lookup.
                if (childView.id != -1 && "navigationBarBackground" == activity.resources.getResourceEntryName(childView.id)) {
                    return true
                }
            }
            return false
        }

    }
}
