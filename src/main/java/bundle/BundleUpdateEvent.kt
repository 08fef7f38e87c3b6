package bundle

/** Posted when a newer Hippy bundle of a business (e.g. "home") has been stored. */
data class BundleUpdateEvent(val pageName: String)
