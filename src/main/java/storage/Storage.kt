package storage

/** The permission helper's and trigger recorder's name for the app's key-value store factory. */
typealias Storage = ResultFactory
