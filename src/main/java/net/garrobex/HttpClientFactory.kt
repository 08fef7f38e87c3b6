/*
 * Supplies HttpClient2 instances; each createClient call constructs a new KtorHelper.
 */
package net.garrobex

import com.cybelio.kmm.khttp.KtorHelper

abstract class HttpClientFactory {
    companion object {
        fun createClient(): HttpClient2 = KtorHelper()
    }
}
