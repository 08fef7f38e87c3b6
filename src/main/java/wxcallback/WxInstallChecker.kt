package wxcallback

/**
 * Fallback run when a messenger request can't be delivered (not installed, too old, API not
 * built). The message names the failed call; true means the caller should stop there.
 */
interface WxInstallChecker {
    fun check(msg: String): Boolean
}
