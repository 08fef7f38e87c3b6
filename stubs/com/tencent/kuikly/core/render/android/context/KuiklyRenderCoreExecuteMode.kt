// Stand-in for the Kuikly render engine's two built-in execute modes (the maker's SDK): JVM runs
// a page from the app's own classes (built-in bundle), DEX from a downloaded bundle file.
package com.tencent.kuikly.core.render.android.context

class KuiklyRenderCoreExecuteMode private constructor(instanceId: Int, val name: String) : d_2(instanceId) {
    override fun toString(): String = name

    companion object {
        @JvmField val JVM = KuiklyRenderCoreExecuteMode(0, "JVM")
        @JvmField val DEX = KuiklyRenderCoreExecuteMode(1, "DEX")
    }
}
