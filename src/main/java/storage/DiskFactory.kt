package storage

/** The widget registry's name for the app's key-value store factory. */
typealias DiskFactory = ResultFactory
