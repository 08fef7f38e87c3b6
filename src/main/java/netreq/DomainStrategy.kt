package netreq

/**
 * Rewrites each finished request URL to the host in use (the URL service implements it).
 */
interface DomainStrategy {
    fun domainUrl(url: String): String
}
