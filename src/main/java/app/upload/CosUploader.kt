/*
 * Runs a signed upload of zip archives to object storage, either as one PUT of a whole file or as
 * a multipart sequence. The multipart path starts with createMultipartUpload, which returns an
 * upload id. That id is passed to uploadPart once per chunk, and each call yields an ETag.
 * completeMultipartUpload then takes the ETags in part order, and listMultipartUpload can recover
 * the ETags of parts already stored. Every request builds its query and header TreeMaps, signs
 * them with buildAuthorization using the temporary ticket's keys, adds the optional security
 * token, and sends the request through a fresh OkHttpClient with a RetryInterceptor(3). Responses
 * are parsed as XML with a pull parser, or serialized with Xml.newSerializer.
 */
package app.upload

import android.net.Uri
import android.os.SystemClock
import android.util.Xml
import com.tencent.tddiag.protocol.TmpCosSecretInfo
import com.tencent.tddiag.util.RequestUtil
import common.HashUtil
import common.Logger2
import common.RetryInterceptor
import java.io.File
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object CosUploader {
    /**
     * Only buildZipFileName uses this, to stamp names down to milliseconds; every call on the
     * object shares the one instance.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.ENGLISH)

    /**
     * Sends a signed POST with an empty body to cosPath?uploads and returns the UploadId from the
     * XML reply. It throws IOException on a bad URL, a non-success status, an empty body or a
     * missing id.
     */
    fun createMultipartUpload(ticket: TmpCosSecretInfo, cosPath: String): String {
        Logger2.info("tddiag.cos", "create multipart upload")
        val queryParams = TreeMap<String, String>()
        val headers = TreeMap<String, String>()
        val actualUrl = "$cosPath?uploads"
        // The empty value is signed as "uploads=" in the query line and as "uploads" in the
        // parameter key list, matching the bare ?uploads in the URL.
        addQueryParam("uploads", "", queryParams)

        val builder = Request.Builder()
            .url(actualUrl)
        val urlObj = Uri.parse(cosPath)
        val host = urlObj.host ?: throw IOException("Invalid url $cosPath")
        val path = urlObj.path ?: throw IOException("Invalid url $cosPath")
        // With no builder, Host goes only into the signed header map; no Host header is added to
        // the request here.
        addHeader("Host", host, null, headers)
        addHeader("Content-Type", "application/zip", builder, headers)
        addHeader("Content-Length", "0", builder, headers)
        // Signing must come after every addHeader call, because the header map at this point is
        // exactly what q-header-list declares. Headers added to the builder afterwards are sent
        // but not signed.
        val key = buildAuthorization("post", path, queryParams, headers, ticket)
        builder.addHeader("Authorization", key)
        // add header secret token
        val secretToken = ticket.securityToken
        // The token is sent only when the ticket has one. It is added after signing, so it stays
        // out of the signed header list.
        if (!secretToken.isNullOrEmpty()) {
            builder.addHeader("x-cos-security-token", secretToken)
        }
        builder.post(RequestBody.create(null, ""))
        val request = builder.build()
        val client = OkHttpClient.Builder()
            .addInterceptor(RetryInterceptor(3))
            .build()
        val response = client.newCall(request).execute()
        // The body is read inside use, so both the response and its body are closed before the
        // return or the throw.
        response.use { rsp ->
            val rspBody = rsp.body?.use { it.string() }
            if (!rsp.isSuccessful || rspBody.isNullOrEmpty()) {
                throw IOException("create multipart error code=${rsp.code} rsp=$rspBody")
            } else {
                val uploadId = parseUploadId(rspBody)
                Logger2.info("tddiag.cos", "created id=$uploadId")

                return uploadId
            }
        }
    }

    /**
     * Sends a signed GET for uploadId and returns an array of size partCnt. Index i holds the
     * stored ETag of part i+1, or null if the server did not list that part.
     */
    fun listMultipartUpload(ticket: TmpCosSecretInfo, cosPath: String, uploadId: String, partCnt: Int): Array<String?> {
        Logger2.info("tddiag.cos", "list multipart upload")
        val queryParams = TreeMap<String, String>()
        val headers = TreeMap<String, String>()
        val actualUrl = "$cosPath?uploadId=$uploadId"
        addQueryParam("uploadId", uploadId, queryParams)

        val builder = Request.Builder()
            .url(actualUrl)
        val urlObj = Uri.parse(cosPath)
        val host = urlObj.host ?: throw IOException("Invalid url $cosPath")
        val path = urlObj.path ?: throw IOException("Invalid url $cosPath")
        addHeader("Host", host, null, headers)
        addHeader("Content-Type", "application/zip", builder, headers)
        val key = buildAuthorization("get", path, queryParams, headers, ticket)
        builder.addHeader("Authorization", key)
        // add header secret token
        val secretToken = ticket.securityToken
        if (!secretToken.isNullOrEmpty()) {
            builder.addHeader("x-cos-security-token", secretToken)
        }
        builder.get()
        val request = builder.build()
        val client = OkHttpClient.Builder()
            .addInterceptor(RetryInterceptor(3))
            .build()
        val response = client.newCall(request).execute()
        response.use { rsp ->
            val rspBody = rsp.body?.use { it.string() }
            if (!rsp.isSuccessful || rspBody.isNullOrEmpty()) {
                throw IOException("list multipart error code=${rsp.code} rsp=$rspBody")
            } else {
                return parsePartList(rspBody, partCnt)
            }
        }
    }

    /**
     * PUTs one chunk as part partId, which is sent and signed as partNumber, and returns the ETag
     * response header that completeMultipartUpload later needs.
     */
    fun uploadPart(ticket: TmpCosSecretInfo, cosPath: String, uploadId: String, partId: String, part: ByteArray): String {
        Logger2.info("tddiag.cos", "upload part $partId of $cosPath")
        val beginTs = SystemClock.elapsedRealtime()
        val queryParams = TreeMap<String, String>()
        val headers = TreeMap<String, String>()
        val actualUrl = "$cosPath?partNumber=$partId&uploadId=$uploadId"
        addQueryParam("partNumber", partId, queryParams)
        addQueryParam("uploadId", uploadId, queryParams)

        val builder = Request.Builder()
            .url(actualUrl)
        val urlObj = Uri.parse(cosPath)
        val host = urlObj.host ?: throw IOException("Invalid url $cosPath")
        val path = urlObj.path ?: throw IOException("Invalid url $cosPath")
        addHeader("Host", host, null, headers)
        addHeader("Content-Type", "application/zip", builder, headers)
        addHeader("Content-Length", "${part.size}", builder, headers)
        // Content-MD5 is the base64 of the chunk's MD5 digest, and it is part of the signed
        // headers.
        addHeader("Content-MD5", HashUtil.encodeBase64(HashUtil.md5OfBytes(part)), builder, headers)
        val key = buildAuthorization("put", path, queryParams, headers, ticket)
        builder.addHeader("Authorization", key)
        // add header secret token
        val secretToken = ticket.securityToken
        if (!secretToken.isNullOrEmpty()) {
            builder.addHeader("x-cos-security-token", secretToken)
        }
        builder.put(RequestBody.create(null, part))
        val request = builder.build()
        // These timeouts are longer than in the calls without a data body, because this request
        // carries a whole chunk.
        val client = OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .addInterceptor(RetryInterceptor(3))
            .build()
        val response = client.newCall(request).execute()
        response.use { rsp ->
            val etag = rsp.header("ETag")
            // A success status without an ETag still counts as a failure, since the part could not
            // be listed when completing.
            if (!rsp.isSuccessful || etag.isNullOrEmpty()) {
                val rspBody = rsp.body?.use { it.string() }
                throw IOException("upload part error code=${rsp.code} rsp=$rspBody")
            } else {
                Logger2.info("tddiag.cos", "upload part finish $partId cost ${SystemClock.elapsedRealtime() - beginTs}ms")
                return etag
            }
        }
    }

    /**
     * Finishes the upload. The position in etagList decides each part's number, so etagList[0]
     * must be the ETag of part 1.
     */
    fun completeMultipartUpload(ticket: TmpCosSecretInfo, cosPath: String, uploadId: String, etagList: Array<String>) {
        Logger2.info("tddiag.cos", "complete multipart upload of $cosPath")
        val queryParams = TreeMap<String, String>()
        val headers = TreeMap<String, String>()
        val actualUrl = "$cosPath?uploadId=$uploadId"
        addQueryParam("uploadId", uploadId, queryParams)

        val builder = Request.Builder()
            .url(actualUrl)
        val urlObj = Uri.parse(cosPath)
        val host = urlObj.host ?: throw IOException("Invalid url $cosPath")
        val path = urlObj.path ?: throw IOException("Invalid url $cosPath")
        addHeader("Host", host, null, headers)
        addHeader("Content-Type", "application/xml", builder, headers)
        // The XML is built before the headers are added because its length and MD5 are signed.
        val xmlBody = buildCompleteXml(etagList)
        addHeader("Content-Length", "${xmlBody.length}", builder, headers)
        addHeader("Content-MD5", HashUtil.encodeBase64(HashUtil.md5OfString(xmlBody)), builder, headers)
        val key = buildAuthorization("post", path, queryParams, headers, ticket)
        builder.addHeader("Authorization", key)
        // add header secret token
        val secretToken = ticket.securityToken
        if (!secretToken.isNullOrEmpty()) {
            builder.addHeader("x-cos-security-token", secretToken)
        }
        builder.post(RequestBody.create(null, xmlBody))
        val request = builder.build()
        val client = OkHttpClient.Builder()
            .addInterceptor(RetryInterceptor(3))
            .build()
        val response = client.newCall(request).execute()
        response.use {
            if (!it.isSuccessful) {
                val rspBody = it.body?.use { it.string() }
                throw IOException("complete multipart error code=${it.code} rsp=$rspBody")
            } else {
                Logger2.info("tddiag.cos", "upload multipart finish")
            }
        }
    }

    /**
     * Uploads the whole file in one signed PUT. There is no query string, so null is passed for
     * the query params and the signed query line stays empty.
     */
    fun simpleUpload(ticket: TmpCosSecretInfo, cosPath: String, src: File) {
        Logger2.info("tddiag.cos", "start upload")
        val beginTs = SystemClock.elapsedRealtime()
        val headers = TreeMap<String, String>()

        val urlObj = Uri.parse(cosPath)
        val host = urlObj.host ?: throw IOException("Invalid url $cosPath")
        val path = urlObj.path ?: throw IOException("Invalid url $cosPath")
        val builder = Request.Builder()
            .url(cosPath)
        addHeader("Host", host, null, headers)
        addHeader("Content-Type", "application/zip", builder, headers)
        addHeader("Content-Length", "${src.length()}", builder, headers)
        // The MD5 comes from reading the file once here; the request body reads it again when
        // sent.
        addHeader("Content-MD5", HashUtil.encodeBase64(HashUtil.md5OfFile(src)), builder, headers)
        val key = buildAuthorization("put", path, null, headers, ticket)
        builder.addHeader("Authorization", key)
        // add header secret token
        val secretToken = ticket.securityToken
        if (!secretToken.isNullOrEmpty()) {
            builder.addHeader("x-cos-security-token", secretToken)
        }
        builder.put(RequestBody.create(null, src))
        val request = builder.build()
        val client = OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .addInterceptor(RetryInterceptor(3))
            .build()
        val response = client.newCall(request).execute()
        response.use {
            if (!it.isSuccessful) {
                val rspBody = it.body?.use { it.string() }
                throw IOException("simple upload error code=${it.code} rsp=$rspBody")
            } else {
                Logger2.info("tddiag.cos", "upload simple finish cost ${SystemClock.elapsedRealtime() - beginTs}ms")
            }
        }
    }

    /**
     * Builds a name from the current time, the first five characters of name and a random number.
     * For example, "abcdefgh" gives "TDOSLog_<yyyyMMdd_HHmmssSSS>_abcde_<n>.zip". A name of five
     * characters or fewer is used whole, and null becomes "null".
     */
    fun buildZipFileName(name: String?): String {
        val date = dateFormat.format(Calendar.getInstance().time)
        val prefix = if (name != null && name.length > 5)
            name.substring(0, 5)
        else
            name ?: "null"
        // Math.random() is in [0,1), so this gives 0 through 99999.
        val random = (Math.random() * 100000).toInt()

        return "TDOSLog_${date}_${prefix}_$random.zip"
    }

    /**
     * Keys are lowercased and values URL-encoded before storing. The TreeMap keeps keys sorted,
     * which fixes their order in the signed string, and a repeated key overwrites the earlier
     * value.
     */
    fun addQueryParam(key: String, value: String, toMap: TreeMap<String, String>) {
        val lowerKey = key.lowercase()
        val encodeValue = URLEncoder.encode(value, "UTF-8")
        toMap[lowerKey] = encodeValue
    }

    /**
     * Builds the Authorization value. It hashes a canonical request of method, path, query pairs
     * and header pairs, then signs that hash with a key derived from the ticket's secretKey over a
     * time window.
     */
    fun buildAuthorization(
        method: String,
        path: String,
        queryParams: TreeMap<String, String>?,
        headerMap: TreeMap<String, String>,
        ticket: TmpCosSecretInfo
    ): String {
        // The window runs from the server time to ticket.expiredTime, written as "start;end", and
        // the same string is used for both q-sign-time and q-key-time.
        val curTs = RequestUtil.getServerTime()
        val keyTime = "$curTs;${ticket.expiredTime}"
        Logger2.debug("tddiag.cos", "keyTIme=$keyTime")
        // For createMultipartUpload, this yields
        // "post\n<path>\nuploads=\ncontent-length=0&content-type=application%2Fzip&host=<host>\n".
        // Keys are already lowercased and values encoded by addQueryParam and addHeader.
        val formatString = StringBuilder().apply {
            append(method)
            append('\n')
            append(path)
            append('\n')
            append(queryParams?.map { "${it.key}=${it.value}" }?.joinToString("&") ?: "")
            append('\n')
            append(headerMap.map { "${it.key}=${it.value}" }.joinToString("&"))
            append('\n')
        }.toString()
        Logger2.debug("tddiag.cos", "formatString=$formatString")
        val formatSha1 = HashUtil.encodeHex(HashUtil.sha1(formatString))
        Logger2.debug("tddiag.cos", "formatSha1=$formatSha1")
        // The string to sign is the algorithm name, the time window and the hex SHA-1 of the
        // canonical request, each ending in a newline.
        val src = "sha1\n$keyTime\n$formatSha1\n"
        Logger2.debug("tddiag.cos", "src=$src")
        // Signing takes two steps. First, HMAC-SHA1 of keyTime under secretKey gives a hex key;
        // then HMAC-SHA1 of src under that hex key gives the signature. A ticket without secretKey
        // fails here with NullPointerException.
        val signKey = HashUtil.encodeHex(HashUtil.hmacSha1(keyTime, ticket.secretKey!!))
        val signature = HashUtil.encodeHex(HashUtil.hmacSha1(src, signKey))
        Logger2.debug("tddiag.cos", "signature=$signature")
        // The keys are joined in sorted order, such as "content-length;content-type;host" for
        // headers. The list is empty when there are no query params.
        val paramKeys = queryParams?.keys?.joinToString(";") ?: ""
        Logger2.debug("tddiag.cos", "paramKeys=$paramKeys")
        val headerKeys = headerMap.keys.joinToString(";")
        Logger2.debug("tddiag.cos", "headerKeys=$headerKeys")
        return "q-sign-algorithm=sha1&q-ak=${ticket.secretId}&q-sign-time=$keyTime&q-key-time=$keyTime&q-header-list=$headerKeys&q-url-param-list=$paramKeys&q-signature=$signature"
    }

    /**
     * A null builder makes a header signed only, and a null map makes it sent only. The sent value
     * is raw, while the signed copy has a lowercased key and a URL-encoded value.
     */
    fun addHeader(key: String, value: String, builder: Request.Builder?, headers: TreeMap<String, String>?) {
        builder?.addHeader(key, value)
        headers?.put(key.lowercase(), URLEncoder.encode(value, "UTF-8"))
    }

    /**
     * Walks the whole listing and stores each Part's ETag at index PartNumber-1. For example, with
     * partCnt 3, PartNumber 2 fills result[1]. Parts that are not listed stay null.
     */
    fun parsePartList(xml: String, partCnt: Int): Array<String?> {
        val result = Array<String?>(partCnt) {null}
        try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(xml))
            var eventType = parser.eventType
            while(eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        when {
                            parser.name == "Part" -> {
                                // parsePart consumes events up to the matching </Part>, so the
                                // next() call below continues after that Part.
                                val parseResult = parsePart(parser)
                                val partNumber = parseResult.first
                                val etag = parseResult.second
                                if (partNumber in 1..partCnt && etag.isNotEmpty()) {
                                    result[partNumber - 1] = etag
                                } else {
                                    // A number outside 1..partCnt or an empty ETag aborts the
                                    // whole listing. This includes the (0, "") that parsePart
                                    // returns when nothing could be read.
                                    throw IOException("parse upload list error")
                                }
                            }
                        }
                    }
                }
                eventType = parser.next()
            }
        } catch (e: XmlPullParserException) {
            throw IOException("parse upload list error")
        }
        return result
    }

    /**
     * Expects the parser to be on a <Part> start tag and reads up to its end tag. Only text
     * directly after a <PartNumber> or <ETag> start tag counts. A parse or number error returns
     * what was read so far, with 0 and "" as the defaults.
     */
    fun parsePart(parser: XmlPullParser): Pair<Int, String> {
        var partNum = 0
        var etag = ""
        try {
            var eventType = parser.next()
            while (eventType != XmlPullParser.END_DOCUMENT && !(eventType == XmlPullParser.END_TAG && parser.name == "Part")) {
                when {
                    eventType == XmlPullParser.START_TAG && parser.name == "PartNumber" -> {
                        eventType = parser.next()
                        if (eventType == XmlPullParser.TEXT) {
                            partNum = parser.text.toInt()
                        }
                    }
                    eventType == XmlPullParser.START_TAG && parser.name == "ETag" -> {
                        eventType = parser.next()
                        if (eventType == XmlPullParser.TEXT) {
                            etag = parser.text
                        }
                    }
                }
                // After a TEXT event this steps onto the closing tag, which the loop ignores.
                eventType = parser.next()
            }
        } catch (e: XmlPullParserException) {
            // return what was parsed so far
        } catch (e: IOException) {
            // return what was parsed so far
        } catch (e: NumberFormatException) {
            // return what was parsed so far
        }
        return Pair(partNum, etag)
    }

    /**
     * Returns the text of the first UploadId element if it is non-empty. If the element has no
     * text or empty text, break leaves the loop, and parse errors also end here, so all of these
     * cases reach the IOException below.
     */
    fun parseUploadId(xml: String): String {
        try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(xml))
            var eventType = parser.eventType
            while(eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        when (parser.name) {
                            "UploadId" -> {
                                eventType = parser.next()
                                if (eventType == XmlPullParser.TEXT) {
                                    val uploadId = parser.text
                                    if (!uploadId.isNullOrEmpty()) {
                                        return uploadId
                                    }
                                }
                                break
                            }
                        }
                    }
                }
                eventType = parser.next()
            }
        } catch (e: XmlPullParserException) {
            // reported by the exception below
        } catch (e: IOException) {
            // reported by the exception below
        }
        throw IOException("parse uploadId error $xml")
    }

    /**
     * Serializes the parts in array order, numbered from 1. For example, three ETags give
     * PartNumber 1, 2 and 3, and an empty array gives a root element with no Part.
     */
    fun buildCompleteXml(etagList: Array<String>): String {
        StringWriter().use { writer ->
            val serializer = Xml.newSerializer()
            serializer.setOutput(writer)
            serializer.startDocument("utf-8", null)
            serializer.startTag(null, "CompleteMultipartUpload")
            var number = 0
            for (etag in etagList) {
                number++
                serializer.startTag(null, "Part")
                    .startTag(null, "PartNumber")
                    .text("$number")
                    .endTag(null, "PartNumber")
                    .startTag(null, "ETag")
                    .text(etag)
                    .endTag(null, "ETag")
                    .endTag(null, "Part")
            }
            serializer.endTag(null, "CompleteMultipartUpload")
            serializer.endDocument()
            // The text is taken while the writer is still open inside use, after the serializer
            // has ended the document.
            writer.flush()
            return writer.toString()
        }
    }
}
