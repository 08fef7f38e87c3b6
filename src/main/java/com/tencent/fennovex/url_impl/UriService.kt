/*
 * Implements the routing service. compareUri treats two strings as the same route when scheme,
 * host and path match, and compareLctUri hands the comparison to LctUriHelper.
 */
package com.tencent.fennovex.url_impl

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import lct.uri.LctUriHelper

@Route(path = "/url/service/uriservice")
class UriService: IUriService {

    override fun compareLctUri(uri1: String, uri2: String): Boolean {
        return LctUriHelper.isEquivalent(uri1, uri2)
    }

    override fun compareUri(uri1: String, uri2: String): Boolean {
        try {
            val u1 = Uri.parse(uri1)
            val u2 = Uri.parse(uri2)
            return u1.scheme == u2.scheme && u1.host == u2.host && u1.path == u2.path
        } catch (e: Exception) {
            e.printStackTrace()
            // If parsing throws, the two raw strings must match exactly.
            return uri1 == uri2
        }
    }

    override fun init(context: Context) {
    }

}
