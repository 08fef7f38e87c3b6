/* Stand-in for the privacy-monitor SDK's sampling setter (com.tencent.qmethod, the maker's, under
 * a shrunk name; not served): called members only. */
package sampling

import monitor.AppHost

fun AppHost.Config.setSampleRate(rate: Double, maxReport: Int): AppHost.Config {
    sampleRate = rate
    this.maxReport = maxReport
    return this
}
