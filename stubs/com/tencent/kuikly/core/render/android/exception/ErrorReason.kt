// Stand-in for the Kuikly render engine's render-failure reasons (the maker's SDK).
package com.tencent.kuikly.core.render.android.exception

enum class ErrorReason {
    /** The page's bundle could not be found or read. */
    INITIALIZE,
    /** The page threw while it was being built or updated. */
    UPDATE,
}
