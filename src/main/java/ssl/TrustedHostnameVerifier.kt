/*
 * Accepts a TLS hostname only when it equals the host of one of four configured URLs, two from
 * BuildConfigWrapper and two from BaseInfo.urlMeta, all rebuilt on every call.
 */
package ssl

import com.tencent.bugly.BuildConfigWrapper
import com.tencent.rmonitor.base.meta.BaseInfo
import com.tencent.rmonitor.base.meta.UrlMeta
import java.net.MalformedURLException
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

class TrustedHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String, session: SSLSession): Boolean {
        try {
            val domain = URL(BuildConfigWrapper.getDomain())
            val domainMap = URL(BuildConfigWrapper.getAttaUrl())
            val urlMeta: UrlMeta = BaseInfo.urlMeta
            val appDomain = URL(urlMeta.vellevelDomain)
            val appDomainMap = URL(urlMeta.attaUrl)
            // Exact string comparison, so a subdomain does not match; if any configured URL is
            // malformed, every hostname is rejected.
            return hostname == domain.host || hostname == domainMap.host || hostname == appDomain.host || hostname == appDomainMap.host
        } catch (e: MalformedURLException) {
            return false
        }
    }
}
