/*
 * Runs a one-shot network diagnosis whenever a web page load fails, and sends the findings as an
 * analytics event. reportError checks the config flag, the URL host and two dedup windows, and
 * captures the device's network state on the calling thread. It then queues buildAndSendReport on
 * a single background worker, cancelling any diagnosis still pending and arming a 5 s cancel. The
 * worker runs DNS, TCP, TLS and an HTTP HEAD against the failing host, then probes a fixed
 * baseline host, and flattens request, snapshot, probe and baseline into string fields.
 * setRequestInfo must come before reportError, since each report takes the stored request context
 * once.
 */
package com.tencent.fennovex.webview.diagnostics

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.text.format.DateFormat
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.config_impl.IConfigService
import network.NetworkUtils
import router2.ServiceLocator
import logging.Logger3
import report.EventReporter
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.TimeZone
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket

object WebErrorDiagnostics {

    /**
     * One daemon thread: diagnoses run one at a time in submission order, a separate thread runs the
     * scheduled cancel, and neither keeps the process alive.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "web-error-diag").apply { isDaemon = true }
    }

    /**
     * Each reportError schedules one 5 s cancel here; cancelling a task that has already finished
     * has no effect.
     */
    private val watchdog = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "web-error-diag-watchdog").apply { isDaemon = true }
    }

    /**
     * Maps "host|errorCode" to the last time a report for that pair was allowed; it is pruned only
     * when it grows past 50 entries.
     */
    private val recentReports = ConcurrentHashMap<String, Long>()
    /**
     * Last allowed report time per error code regardless of host, used for the 10 s window in
     * shouldSkip.
     */
    private val lastReportByErrorCode = ConcurrentHashMap<Int, Long>()

    /**
     * Request context waiting for the next reportError; cleared when that call takes it.
     */
    @Volatile private var pendingRequest: RequestInfo? = null
    /**
     * Most recently submitted diagnosis, kept so that a newer error can cancel it.
     */
    @Volatile private var pendingTask: Future<*>? = null

    /**
     * Stores the request context so it can be included in the next report.
     */
    fun setRequestInfo(isMainFrame: Boolean, method: String, isRedirect: Boolean) {
        // Overwrites any earlier context not yet taken, so only the latest call before reportError
        // is reported.
        pendingRequest = RequestInfo(isMainFrame, method, isRedirect)
    }

    /**
     * Captures a network snapshot, then submits the diagnosis to the background executor.
     */
    fun reportError(
        context: Context,
        errorUrl: String?,
        errorCode: Int,
        errorMsg: String?,
        loadProgress: Int,
        originalUrl: String?,
        hasSslCert: Boolean,
        blockNetworkEnabled: Boolean,
        isX5Kernel: Boolean
    ) {
        // Read config — default true
        val enabled = runCatching {
            val configSvc = ServiceLocator.getService(IConfigService::class.java)
            // Any failure to look up the service or read the flag falls back to enabled.
            configSvc.getBoolean("WebErrorDiagEnable", true)
        }.getOrDefault(true)
        if (!enabled) {
            Logger3.info("WebErrorDiag diagnostic disabled by config")
            return
        }

        if (errorUrl == null) return
        // URLs with no host, such as opaque ones like about:blank, produce no report, and a parse
        // failure also returns silently.
        val targetHost = runCatching { Uri.parse(errorUrl).host }.getOrNull() ?: return
        val targetPort = runCatching {
            val uri = Uri.parse(errorUrl)
            if (uri.port > 0) uri.port
            else if (errorUrl.startsWith("https")) 443 else 80
        }.getOrDefault(443)

        // Dedup: per error code 10s + host|error code 30s
        if (shouldSkip(targetHost, errorCode)) {
            // Skipped errors update neither dedup map, so both windows are measured from the last
            // report actually allowed.
            Logger3.info("WebErrorDiag skip dedup: $targetHost|$errorCode")
            return
        }

        // Capture network snapshot
        val snapshot = captureSnapshot(context)
        // The snapshot is taken on the caller's thread, so it reflects the network at the moment
        // of the error, not when the queued task starts. The stored request context is used once,
        // with RequestInfo defaults if none was set.
        val currentRequest = pendingRequest ?: RequestInfo()
        pendingRequest = null
        // Start point for the queue delay measured in buildAndSendReport.
        val reportSubmitTime = System.currentTimeMillis()

        // Cancel any pending diagnostic task
        pendingTask?.cancel(true)
        // Cancelling the previous task first means only the newest error's diagnosis is sure to
        // run; a task cancelled before it starts produces no report at all.
        val task = executor.submit(Runnable {
            buildAndSendReport(
                reportSubmitTime, targetHost, targetPort,
                errorCode, errorMsg,
                errorUrl, currentRequest,
                loadProgress, originalUrl, hasSslCert,
                blockNetworkEnabled, isX5Kernel,
                snapshot
            )
        })
        // The cancel below fires 5 s after submission, not after the task starts, so time spent
        // waiting in the queue counts against the limit.
        pendingTask = task

        // 5s watchdog — interrupts the task; the worker checks the interrupt flag
        watchdog.schedule(Runnable { task.cancel(true) }, 5000, TimeUnit.MILLISECONDS)
    }

    /**
     * Runs on the executor thread. An interrupt from the 5 s cancel or from a newer report stops
     * the probes early but does not stop the report: the stages that finished are still sent.
     */
    private fun buildAndSendReport(
        reportSubmitTime: Long,
        host: String,
        port: Int,
        errorCode: Int,
        errorMsg: String?,
        errorUrl: String,
        request: RequestInfo,
        loadProgress: Int,
        originalUrl: String?,
        hasSslCert: Boolean,
        blockNetworkEnabled: Boolean,
        isX5Kernel: Boolean,
        snapshot: NetworkSnapshot
    ) {
        // Task delay = time from report submission to execution start
        val taskQueueDelay = System.currentTimeMillis() - reportSubmitTime

        val diagStartTime = System.currentTimeMillis()
        // Thread.interrupted clears the interrupt flag while it checks it, so the report is still
        // built and sent after a cancel; an interrupted run reports a default BaselineResult with
        // a -1 time.
        val probe = probeConnection(host, port)
        // Baseline only if not interrupted
        val baseline = if (!Thread.interrupted()) probeBaseline() else BaselineResult()
        // Covers both the target probe and the baseline probe.
        val diagTime = System.currentTimeMillis() - diagStartTime

        val data = buildReportMap(
            errorCode, errorMsg, errorUrl, request,
            loadProgress, originalUrl, hasSslCert,
            blockNetworkEnabled, isX5Kernel, snapshot,
            probe, baseline, taskQueueDelay, diagTime
        )

        EventReporter.report(KModule.webview, "onReceivedError_diag", data)
        Logger3.info("WebErrorDiag reported: $data")
    }

    /**
     * Every value is stored as a string. Null optional fields become empty strings, and the -1
     * defaults from ProbeResult and BaselineResult mark stages that never ran.
     */
    private fun buildReportMap(
        errorCode: Int,
        errorMsg: String?,
        errorUrl: String,
        request: RequestInfo,
        loadProgress: Int,
        originalUrl: String?,
        hasSslCert: Boolean,
        blockNetworkEnabled: Boolean,
        isX5Kernel: Boolean,
        snapshot: NetworkSnapshot,
        probe: ProbeResult,
        baseline: BaselineResult,
        taskQueueDelay: Long,
        diagnosisTime: Long
    ): HashMap<String, String> = HashMap<String, String>().apply {
        // If any put throws, the entries added so far stay and a buildError field is added, so a
        // partial map is still returned.
        try {
            put("errorCode", errorCode.toString())
            put("errorMsg", errorMsg?.take(200) ?: "")
            put("from", errorUrl)
        put("request_isMainFrame", request.isMainFrame.toString())
        put("request_method", request.method)
        put("request_isRedirect", request.isRedirect.toString())
        put("request_originalUrl", originalUrl ?: "")
        put("request_progress", loadProgress.toString())
        put("request_hasCert", hasSslCert.toString())
        put("request_blockNetwork", blockNetworkEnabled.toString())
        put("request_isX5", isX5Kernel.toString())

        put("network_type", snapshot.type)
        put("network_available", snapshot.available.toString())
        put("network_detail", snapshot.detail)
        put("network_isVpn", snapshot.isVpn.toString())
        put("network_jvmProxy", snapshot.jvmProxy ?: "")
        put("network_systemProxy", snapshot.systemProxy ?: "")

        put("probe_dns_ipv4", probe.ipv4 ?: "")
        put("probe_dns_ipv6", probe.ipv6 ?: "")
        put("probe_dns_timeMs", probe.dnsTimeMs.toString())
        put("probe_dns_fromCache", probe.fromCache.toString())
        put("probe_dns_error", probe.dnsError ?: "")
        put("probe_tcp_targetIp", probe.targetIp ?: "")
        put("probe_tcp_ipVersion", probe.ipVersion ?: "")
        put("probe_tcp_timeMs", probe.tcpTimeMs.toString())
        put("probe_tcp_error", probe.tcpError ?: "")
        put("probe_tls_timeMs", probe.tlsTimeMs.toString())
        put("probe_tls_error", probe.tlsError ?: "")
        put("probe_tls_version", probe.tlsVersion ?: "")
        put("probe_tls_cipherSuite", probe.cipherSuite ?: "")
        put("probe_tls_certExpiry", probe.certExpiry ?: "")
        put("probe_tls_certIsExpired", probe.certIsExpired?.toString() ?: "")
        put("probe_http_ttfbMs", probe.ttfbMs.toString())
        put("probe_http_statusCode", probe.statusCode.toString())
        put("probe_http_altSvcH3", probe.altSvcH3?.toString() ?: "")
        put("probe_http_error", probe.httpError ?: "")

        put("probe_baseline_dnsOk", baseline.dnsOk.toString())
        put("probe_baseline_tcpOk", baseline.tcpOk.toString())
        put("probe_baseline_timeMs", baseline.timeMs.toString())

        put("meta_probeDelayMs", taskQueueDelay.toString())
        put("meta_diagnosisTimeMs", diagnosisTime.toString())
        put("meta_timestamp", System.currentTimeMillis().toString())
    } catch (t: Throwable) {
        Logger3.error("WebErrorDiag buildReportMap error: ${t.message}")
        put("buildError", t.message?.take(100) ?: "unknown")
    }
    }

    // --- DNS + TCP + TLS + HTTP probe ---

    fun probeConnection(host: String, port: Int): ProbeResult {
        // Each stage fills its own fields and returns early on failure or interrupt, so later
        // stages keep their defaults; e.g. a TCP timeout leaves every tls and http field at -1 or
        // null.
        val result = ProbeResult()
        if (Thread.currentThread().isInterrupted) return result

        // 1. DNS (dual-stack aware)
        val dnsStart = System.currentTimeMillis()
        try {
            // A resolution error such as an unknown host ends the probe with dnsError set and no
            // TCP attempt.
            val addresses = InetAddress.getAllByName(host)
            result.dnsTimeMs = System.currentTimeMillis() - dnsStart
            val ipv4List = addresses.filterIsInstance<Inet4Address>()
            // Addresses of each family are joined with commas; a family with no addresses is
            // stored as null rather than an empty string.
            result.ipv4 = ipv4List.joinToString(",") { it.hostAddress ?: "" }.ifEmpty { null }
            val ipv6List = addresses.filterIsInstance<Inet6Address>()
            result.ipv6 = ipv6List.joinToString(",") { it.hostAddress ?: "" }.ifEmpty { null }
            // A lookup that takes under 2 ms is recorded as served from cache; this is judged by
            // timing alone.
            result.fromCache = result.dnsTimeMs < 2
            // Target IP is the first resolved address by system priority (not forced v4)
            val firstResolved = addresses.firstOrNull()
            result.targetIp = firstResolved?.hostAddress
            // The version label comes from the first address only, the same one used as the
            // connect target.
            result.ipVersion = if (addresses.firstOrNull() is Inet4Address) "v4" else "v6"
        } catch (t: Throwable) {
            result.dnsTimeMs = System.currentTimeMillis() - dnsStart
            result.dnsError = t.message?.take(200)
            return result
        }

        if (Thread.currentThread().isInterrupted) return result

        // 2. TCP connect (3s timeout) — connect to resolved IP
        val socket = Socket()
        val tcpStart = System.currentTimeMillis()
        try {
            // Connecting to the literal IP string needs no second lookup, so the TCP result
            // matches the DNS answer reported above.
            socket.connect(InetSocketAddress(result.targetIp, port), 3000)
            result.tcpTimeMs = System.currentTimeMillis() - tcpStart
            // Read timeout on the plain socket, which the TLS layer created below reads through.
            socket.soTimeout = 3000
        } catch (t: Throwable) {
            result.tcpTimeMs = System.currentTimeMillis() - tcpStart
            result.tcpError = t.message?.take(200)
            runCatching { socket.close() }
            return result
        }

        // Only do TLS/HTTP for HTTPS
        if (port != 443) {
            // TLS and HTTP run only when the port is exactly 443, so plain HTTP on 80 and HTTPS on
            // any other port stop after TCP with their tls and http fields unset.
            runCatching { socket.close() }
            return result
        }

        if (Thread.currentThread().isInterrupted) { runCatching { socket.close() }; return result }

        // 3. TLS handshake using SNI (original hostname preserved)
        val tlsStart = System.currentTimeMillis()
        var sslSocket: SSLSocket? = null
        try {
            val factory = SSLContext.getDefault().socketFactory
            // Layering over the connected socket with the host name sends that name as SNI;
            // autoClose is true, so closing sslSocket also closes socket.
            sslSocket = factory.createSocket(socket, host, port, true) as SSLSocket
            // The default context checks the chain against the platform trust store, so a rejected
            // certificate shows up as tlsError with its message.
            sslSocket.startHandshake()
            result.tlsTimeMs = System.currentTimeMillis() - tlsStart

            val session = sslSocket.session
            result.tlsVersion = session.protocol
            result.cipherSuite = session.cipherSuite

            // Cert info from peer
            val certs = session.peerCertificates
            if (certs.isNotEmpty()) {
                // Index 0 is the peer's own certificate; a non-X.509 entry leaves both expiry
                // fields null.
                val cert = certs[0] as? X509Certificate
                if (cert != null) {
                    // Expiry is formatted in UTC in an ISO-8601 style with a literal Z suffix.
                    result.certExpiry = SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US
                    ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(cert.notAfter)
                    result.certIsExpired = cert.notAfter.before(Date())
                }
            }
        } catch (t: Throwable) {
            result.tlsTimeMs = System.currentTimeMillis() - tlsStart
            result.tlsError = t.message?.take(200)
            // sslSocket is null if createSocket itself failed, and then the plain socket is closed
            // instead.
            runCatching { (sslSocket ?: socket).close() }
            return result
        }

        // 4. HTTP HEAD + Alt-Svc check
        val httpStart = System.currentTimeMillis()
        try {
            val output = sslSocket!!.outputStream
            val input = sslSocket.inputStream

            // HEAD with Connection: close asks for headers only and lets the server end the
            // connection after replying.
            output.write("HEAD / HTTP/1.1\r\nHost: $host\r\nConnection: close\r\n\r\n".toByteArray())
            output.flush()

            // TTFB: time from sending the request to the first response byte
            val firstByte = ByteArray(1)
            // Blocks until the first byte arrives or the read timeout passes; 0 or -1 ends the
            // probe with statusCode still -1.
            val read = input.read(firstByte)
            result.ttfbMs = System.currentTimeMillis() - httpStart
            if (read <= 0) {
                runCatching { sslSocket.close() }
                return result
            }

            // Read up to 2048 more bytes of the response
            val header = ByteArray(2048)
            // A single read may return fewer than 2048 bytes even if more headers follow; -1 at
            // end of stream is clamped to 0 so copyOf gets a valid length.
            val headerRead = input.read(header).coerceAtLeast(0)
            val rawBytes = firstByte + header.copyOf(headerRead)
            // Decoded with the platform default charset; only the ASCII status line and header
            // text are relied on below.
            val rawResponse = String(rawBytes)

            // Parse status code
            val statusMatch = Regex("""HTTP/\S+\s+(\d+)""").find(rawResponse)
            // Takes the first number after an HTTP version token, e.g. "HTTP/1.1 301 Moved" gives
            // 301; no match leaves -1.
            result.statusCode = statusMatch?.groupValues?.getOrNull(1)?.toIntOrNull() ?: -1

            // h3 hint: any case-insensitive "h3" in the response
            result.altSvcH3 = rawResponse.contains("h3", ignoreCase = true)
        } catch (t: Throwable) {
            result.ttfbMs = System.currentTimeMillis() - httpStart
            result.httpError = t.message?.take(200)
        }

        // Reached after the HTTP stage succeeds or fails; the early return for an empty response
        // closes its own socket.
        runCatching { sslSocket!!.close() }
        return result
    }

    // --- Network snapshot ---

    fun captureSnapshot(context: Context): NetworkSnapshot {
        return try {
            // Codes outside the six listed values, whatever NetworkUtils returns, are reported as
            // NONE.
            val networkType = NetworkUtils.getNetworkType(context).let { type ->
                when (type) {
                    4 -> "4G"
                    3 -> "3G"
                    2 -> "2G"
                    1 -> "WIFI"
                    5 -> "MOBILE"
                    6 -> "ETHERNET"
                    else -> "NONE"
                }
            }

            // Destructured into an availability flag and a detail string.
            val (isAvailable, netDetail) = NetworkUtils.getNetworkStatus(context)

            // VPN detection
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val net = cm?.activeNetwork
            val caps = cm?.getNetworkCapabilities(net)
            // A missing service, network or capabilities object counts as not VPN.
            val isVpn = caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true

            // Proxy
            val systemProxy = cm?.defaultProxy?.let { "${it.host}:${it.port}" }
            // Both proxy values are host:port strings; the JVM form keeps a trailing colon when
            // http.proxyPort is unset.
            val jvmProxy = System.getProperty("http.proxyHost")?.let {
                "$it:${System.getProperty("http.proxyPort") ?: ""}"
            }

            NetworkSnapshot(networkType, isAvailable, netDetail, isVpn, jvmProxy, systemProxy)
        } catch (t: Throwable) {
            Logger3.error("WebErrorDiag captureSnapshot error: ${t.message}")
            // On any failure a placeholder snapshot is returned so the report still goes out, with
            // the error message in detail.
            NetworkSnapshot("UNKNOWN", false, "capture_error: ${t.message?.take(100)}", false, null, null)
        }
    }

    // --- Baseline probe ---

    fun probeBaseline(): BaselineResult {
        // Checks whether the device can reach a fixed host at all, so a failure limited to the
        // target can be told apart from a general loss of connectivity.
        val result = BaselineResult()
        val t = System.currentTimeMillis()
        // Resolve and connect to a known host to check general connectivity
        try {
            val address = InetAddress.getByName("www.baseline-probe.example")
            // dnsOk is set before the connect, so a TCP failure yields dnsOk true and tcpOk false.
            result.dnsOk = true
            val socket = Socket()
            // Uses a 2 s connect timeout, shorter than the 3 s used for the target.
            socket.connect(InetSocketAddress(address, 443), 2000)
            result.tcpOk = true
            socket.close()
        } catch (t: Throwable) {
            result.error = t.message?.take(100)
        }
        // The time covers both lookup and connect, failed attempts included.
        result.timeMs = System.currentTimeMillis() - t
        return result
    }

    // --- Dedup ---

    fun shouldSkip(host: String, errorCode: Int): Boolean {
        // The per-code window is checked first, then the host|code window. E.g. with code E
        // reported for host a at 0 s, host b with E at 5 s is skipped by the 10 s code window, and
        // host b at 12 s is reported. Host a at 35 s is then reported: 23 s have passed for the
        // code and 35 s for a|E.
        val now = System.currentTimeMillis()
        val codeLast = lastReportByErrorCode[errorCode]
        if (codeLast != null && now - codeLast < 10_000) return true

        val key = "$host|$errorCode"
        // Pruning runs only above 50 entries and drops entries older than 30 s, so the map can
        // stay above 50 while every entry is recent.
        if (recentReports.size > 50) {
            recentReports.entries.removeAll { now - it.value > 30_000 }
        }
        val last = recentReports[key]
        if (last != null && now - last < 30_000) return true
        recentReports[key] = now
        lastReportByErrorCode[errorCode] = now
        return false
    }

    // --- Data classes ---

    data class NetworkSnapshot(
        val type: String,
        val available: Boolean,
        val detail: String,
        val isVpn: Boolean,
        val jvmProxy: String?,
        val systemProxy: String?
    )

    /**
     * Mutable so probeConnection can fill stages in place; -1 times and null strings mean the
     * stage did not run or produced no value.
     */
    data class ProbeResult(
        var ipv4: String? = null,
        var ipv6: String? = null,
        var dnsTimeMs: Long = -1,
        var fromCache: Boolean = false,
        var dnsError: String? = null,
        var targetIp: String? = null,
        var ipVersion: String? = null,
        var tcpTimeMs: Long = -1,
        var tcpError: String? = null,
        var tlsTimeMs: Long = -1,
        var tlsError: String? = null,
        var tlsVersion: String? = null,
        var cipherSuite: String? = null,
        var certExpiry: String? = null,
        var certIsExpired: Boolean? = null,
        var ttfbMs: Long = -1,
        var statusCode: Int = -1,
        var altSvcH3: Boolean? = null,
        var httpError: String? = null
    )

    /**
     * These defaults are reported as they stand when the baseline is skipped after an interrupt.
     */
    data class BaselineResult(
        var dnsOk: Boolean = false,
        var tcpOk: Boolean = false,
        var timeMs: Long = -1,
        var error: String? = null
    )

    /**
     * The defaults describe a main-frame GET with no redirect, used when setRequestInfo was not
     * called before reportError.
     */
    data class RequestInfo(
        val isMainFrame: Boolean = true,
        val method: String = "GET",
        val isRedirect: Boolean = false
    )
}
