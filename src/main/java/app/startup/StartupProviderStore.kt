/*
 * Pairs a list of AndroidStartup tasks with an optional ConfigHolder.
 */
package app.startup

import com.rousetime.android_startup.AndroidStartup
import config.ConfigHolder

data class StartupProviderStore(val result: List<AndroidStartup<*>>, val config: ConfigHolder?)
