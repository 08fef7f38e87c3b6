/*
 * Lets an implementer expose its StartupConfig through one read-only property.
 */
package config

import app.startup.StartupConfig

interface ConfigHolder {

    val config: StartupConfig
}
