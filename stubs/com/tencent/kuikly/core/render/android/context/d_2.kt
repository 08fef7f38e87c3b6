// Stand-in for the Kuikly render engine's execute mode (the maker's SDK, imported under its shrunk
// name d_2): how a page's code runs (in the app's own classes, or from a downloaded dex bundle).
// The engine's code loading is not rebuilt.
package com.tencent.kuikly.core.render.android.context

abstract class d_2(val instanceId: Int)
