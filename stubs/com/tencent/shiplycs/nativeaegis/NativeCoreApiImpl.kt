// Stand-in for the native Aegis monitoring core's page API (the maker's SDK, shrunk member names):
// k(reason) records a page's runtime error, l(success, info) its load result. The monitoring
// back end is not rebuilt: the records are kept in order for the page that owns this core.
package com.tencent.shiplycs.nativeaegis

import android.content.Context

class NativeCoreApiImpl(val context: Context) {
    val records = ArrayList<String>()

    fun k(errorReason: String) {
        records.add("error:$errorReason")
    }

    fun l(isSuccess: Boolean, info: String) {
        records.add("load:$isSuccess:$info")
    }
}
