package app.state

/**
 * The settings that the host app hands the KMM layer (KBusinessEntry.updateConfig) and that
 * AppState keeps.
 */
data class AppStateConfig(
    val isDebug: Boolean = false,
    val isPreviewEnabled: Boolean = false,
    val isLogEnabled: Boolean = true,
)
