package storage

/** The settings screens' name for the app's key-value store factory. */
typealias StoreFactory = ResultFactory
