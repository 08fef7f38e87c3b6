package evvivo.bundle

/**
 * The owner an engine proxy keeps for its bundle (the bundle loader that built it), so that a
 * failed load can go back to the loader that may downgrade the bundle source.
 */
interface LoadErrorListener
