package jk

/** The update dialog's buttons: update now, or not now. */
interface UpgradeListener {
    fun ok()

    fun cancel()
}
