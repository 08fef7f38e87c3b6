/*
 * Hands out a single ConfiguredHostnameVerifier, and falls back to it whenever verifier is null.
 */
package net.belvidex

import javax.net.ssl.HostnameVerifier

object HostnameVerifierHolder {

    private val defaultVerifier: HostnameVerifier = ConfiguredHostnameVerifier()

    private var verifier: HostnameVerifier? = defaultVerifier

    fun getVerifier() : HostnameVerifier {
        return verifier?:defaultVerifier
    }

}
