package app.util

import plugin.Extension

/** The container extension that PreloadManager registers with IContainerService once preloading is on. */
interface ContainerExtension : Extension
