package plugin

/** A service that a container registers under its own type with IContainerService, for pages to look up. */
interface Extension
