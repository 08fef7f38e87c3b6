// Stand-in for the set-up of the maker's object-storage SDK (com.tencent.cos), which is not
// rebuilt here: the stand-in SDK in stubs/com/tencent/cos needs no global set-up, so this only
// records that it ran.
package zn

object CosSdkInitializer {
    @Volatile
    var initialized = false
        private set

    fun init() {
        initialized = true
    }
}
