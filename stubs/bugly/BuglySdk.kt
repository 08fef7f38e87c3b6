// Stand-in for the crash SDK's version holder (bugly.BuglySdk, the maker's, not served): the diagnose
// core records this version once the crash SDK is set up.
package bugly

object BuglySdk {
    const val VERSION = "4.0.0"
}
