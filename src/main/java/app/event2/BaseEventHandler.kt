package app.event2

/** Any plugin that a container's PluginManager holds; what it handles is told by the sub-types. */
interface BaseEventHandler
