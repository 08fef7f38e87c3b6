package bridge

/**
 * A table of functions that KMM pages call over the JS bridge by name.
 */
interface JsFunctionProvider
