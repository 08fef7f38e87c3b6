/*
 * Bundles a module list with a string-keyed module map and a map from each key to its child keys.
 */
package app.startup

import app.module.Module

data class StartupSortStore(
    val result: List<Module<*>>,
    val startupMap: Map<String, Module<*>>,
    val startupChildrenMap: Map<String, List<String>>
)
