package bundle

/**
 * A source of Kuikly page bundles, keyed by page name. Each call answers its callback once, with a
 * bundle or with null and an optional error message.
 */
interface BundleLoader {
    fun getLoadBundleJS(pageName: String, callback: (JalderelBundle?, String?) -> Unit)

    fun checkForUpdate(pageName: String, bundle: JalderelBundle?, callback: (JalderelBundle?, String?) -> Unit)
}
