package app.navigation2

/**
 * push and pop are matched as substrings. A null v counts as enabled, and any value other than
 * "true" counts as disabled. The default is fully inactive.
 */
class StackTransition(private val mode: String, v: String?) {

    private val pushing = mode.contains("push")
    private val popping = mode.contains("pop")
    private val enabled = v?.toBoolean() ?: true

    fun isActive(): Boolean {
        return pushing || popping|| enabled
    }
    fun isPushOrPop():Boolean{
        return pushing || popping
    }
    fun isPop():Boolean{
        return popping
    }
    fun isPush():Boolean{
        return pushing
    }
    companion object {
        private val DEFAULT = StackTransition("", "false")

        @JvmStatic
        fun getDefault(): StackTransition {
            return DEFAULT
        }

        /** Active, with neither push nor pop: the fallback for a page whose player kind is unknown. */
        @JvmStatic
        fun active(): StackTransition = StackTransition("", "true")
    }
}
