package evvivo.bundle

/**
 * A source of Hippy page bundles, keyed by the page scheme's business parameter. Each call answers
 * its callback once, with a bundle or an error message; a loader that fails can name another to
 * try next.
 */
interface BundleLoader {
    fun getLoadBundleJS(scheme: String, callback: (JsBundle?, String?) -> Unit)

    fun checkUpdate(scheme: String, bundle: JsBundle?, callback: (JsBundle?, String?) -> Unit)

    fun getFallbackLoader(): BundleLoader?
}
