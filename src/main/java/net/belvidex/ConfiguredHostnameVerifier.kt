/*
 * Accepts a TLS hostname only when it equals the host of the URL built from f_2.e.a() and the
 * platform default verifier also accepts it for this session. A malformed URL string rejects the
 * hostname.
 */
package net.belvidex

import com.tencent.qmethod.monitor.network.f_2
import java.net.MalformedURLException
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

class ConfiguredHostnameVerifier: HostnameVerifier {

    override fun verify(hostname: String, session: SSLSession): Boolean {
        return try {
            val networkConfig = f_2.e
            // Because of the short-circuit, the default verifier is consulted only after the host
            // comparison succeeds.
            hostname == URL(networkConfig.a()).getHost() &&
                HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        } catch (e: MalformedURLException) {
            false
        }
    }
}
