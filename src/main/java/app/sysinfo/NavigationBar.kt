/*
 * Measures screen, status bar and navigation bar sizes and decides whether a navigation bar is
 * present. getScreenHeight drives the main path: it takes the real display height and, for an
 * Activity, subtracts the navigation bar height when a navigation bar view is found in the window
 * or isFlymeNavBar matches. Detection results, the mainkeys property and the status bar height are
 * cached in companion fields for the life of the process, so the first context that calls decides
 * them for all later calls.
 */
package app.sysinfo

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager

class NavigationBar {
    companion object {
        /**
         * Cached value of qemu.hw.mainkeys; null means it has not been read yet.
         */
        private var mainKeysProp: String? = null
        /**
         * -1 means not yet detected; after detection it is 1 for a navigation bar and 0 for none.
         */
        private var navBarState = -1
        private var navBarVisible = true
        /**
         * -1 means not yet computed; getStatusBarHeight fills it once.
         */
        private var statusBarHeightCache: Int = -1

        /**
         * Starts from the platform flag config_showNavigationBar, then lets system values override
         * it. Mainkeys "1" or a navigationbar_is_min setting of 1 forces false, mainkeys "0"
         * forces true, and otherwise the flag stands. Any failure in the reflective read keeps the
         * flag value. Unlike detectNavigationBar, this method caches nothing.
         */
        fun hasNavigationBar(context: Context): Boolean {
            val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
            var hasNav = false
            if (id > 0) {
                hasNav = context.resources.getBoolean(id)
            }
            try {
                val c = Class.forName("android.os.SystemProperties")
                val m = c.getMethod("get", String::class.java)
                val navBarOverride = m.invoke(c, "qemu.hw.mainkeys") as String
                val navigationBarIsMin = Settings.Global.getInt(context.contentResolver, "navigationbar_is_min", 0)
                hasNav = if ("1" == navBarOverride || 1 == navigationBarIsMin) {
                    false
                } else "0" == navBarOverride || hasNav
            } catch (e: Exception) {
            }
            return hasNav
        }
        /**
         * Real metrics include the areas taken by system decorations, so heightPixels here is the
         * full panel height.
         */
        fun getRealMetrics2(context: Context): DisplayMetrics {
            val metrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            display.getRealMetrics(metrics)
            return metrics
        }
        /**
         * Returns 0 when the platform has no dimension with that name.
         */
        fun getDimenByName(res: Resources, key: String): Int {
            val value: Int
            val resourceId = res.getIdentifier(key, "dimen", "android")
            if (resourceId > 0) {
                value = res.getDimensionPixelSize(resourceId)
            } else {
                value = 0
            }

            return value
        }
        fun getNavigationBarHeight(context: Context): Int {
            val res = context.resources
            // navBarVisible picks between the portrait and landscape resource names.
            val key = if (navBarVisible) "navigation_bar_height" else "navigation_bar_height_landscape"
            return getDimenByName(res, key)
        }
        @JvmStatic
        fun getScreenHeight(context: Context): Int {
            val dm = this.getRealMetrics2(context)
            val screenHeight = dm.heightPixels
            if (context is Activity) {
                val isNav = this.detectNavigationBar(context)
                val hasNav = isNav && this.hasNavigationBarView(context)
                // isNav && hasNav equals hasNav, so the height is reduced when a bar view is found
                // or isFlymeNavBar holds. For example, 2340 real px minus a 126 px bar gives 2214.
                if (!(isNav && hasNav) && !this.isFlymeNavBar()) {
                    return screenHeight
                }
                return screenHeight - getNavigationBarHeight(context)
            }
            return screenHeight
        }
        fun getScreenWidth(context: Context): Int {
            val dm = this.getRealMetrics2(context)
            return dm.widthPixels
        }
        fun getStatusBarHeight(context: Context): Int {
            // Computed once; later calls return the cached value even if density or configuration
            // changes.
            if (statusBarHeightCache == -1) {
                var statusBarHeight = 0
                val resources = context.resources
                val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    statusBarHeight = resources.getDimensionPixelSize(resourceId)
                }

                val displayMetrics = resources.displayMetrics
                val density = displayMetrics.density
                val metrics = resources.displayMetrics
                var densityValue = density / metrics.density
                if (densityValue <= 0.0f) densityValue = 1.0f

                // Without a status_bar_height resource, the code falls back to 25 dp; at density
                // 3.0 that is 75 px.
                val calculatedCache = if (statusBarHeight <= 0) {
                    Math.round(25 * densityValue * density)
                } else {
                    // densityValue is 1 here, so a 63 px resource is cached as 63.
                    Math.round(statusBarHeight * densityValue)
                }
                statusBarHeightCache = calculatedCache
            }
            return statusBarHeightCache
        }
        /**
         * Reads a system property by reflection. Any failure, including a missing class, returns
         * defaultValue.
         */
        fun getSystemProperty(key: String, defaultValue: String): String {
            return try {
                val clz = Class.forName("android.os.SystemProperties")
                val get = clz.getMethod("get", String::class.java, String::class.java)
                get.invoke(clz, key, defaultValue) as String
            } catch (e: Throwable) {
                e.printStackTrace()
                defaultValue
            }
        }
        fun detectNavigationBar(context: Context): Boolean {
            // A cached answer is returned without looking at the new context.
            if (navBarState != -1) {
                return if (navBarState == 1) {
                    true
                } else false
            }
            var hasNavigationBar = false
            val res = context.resources

            val resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android")
            // When the config flag exists, the mainkeys property is read once and cached, and then
            // it overrides the flag. "1" hides the bar, "0" shows it, and any other value leaves
            // the flag as it is.
            if (resourceId != 0) {
                // 获取NavigationBar是否显示的信息
                hasNavigationBar = res.getBoolean(resourceId)
                if (mainKeysProp == null) mainKeysProp = getSystemProperty("qemu.hw.mainkeys", "")
                var navBarOverride = mainKeysProp
                if ("1" == navBarOverride) {
                    hasNavigationBar = false
                } else if ("0" == navBarOverride) {
                    hasNavigationBar = true
                }
            } else {
                // 有实体菜单键时认为没有NavigationBar
                hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey()
            }
            navBarState = if (hasNavigationBar) 1 else 0
            return hasNavigationBar
        }
        /**
         * True only for two exact build display ids combined with specific property values.
         * Properties that cannot be read count as "0".
         */
        fun isFlymeNavBar(): Boolean {
            val display = getSystemProperty("ro.build.display.id", "")
            val newVersion = "Flyme 7.1.1.4A" == display || "Flyme 7.3.0.0A" == display
            return newVersion && ("1" == getSystemProperty("persist.sys.mz_mback_nav", "0") && "0" == getSystemProperty("persist.sys.mz_mainkeys", "0") ||
                    "0" == getSystemProperty("persist.sys.mz_mback_nav", "0") && "0" == getSystemProperty("persist.sys.mz_mback_nav", "0"))
        }
        /**
         * Checks only the direct children of the decor view for one whose resource entry name is
         * navigationBarBackground. Children without an id are skipped.
         */
        fun hasNavigationBarView(activity: Activity): Boolean {
            val contentView = activity.window.decorView as ViewGroup
            for (i in 0 until contentView.childCount) {
                val child = contentView.getChildAt(i)
                val context = child.context
                val packageName = context.packageName
                if (child.id != View.NO_ID && "navigationBarBackground" == activity.resources.getResourceEntryName(child.id)) {
                   return true
                }
            }
            return false
        }
    }
}
