/*
 * Sends page, element and stay-time events for one page path under one session id. Parameters set
 * with the withVParam methods go to both underlying statistics objects, and each reporting method
 * clears them once it has reported, so they apply to a single call. reportStayTime measures from
 * construction or the last startTiming, while reportStayTimeWithParams takes the span from the
 * caller. setStatus, setUrl and setType collect fields that report sends with a click and then
 * discards.
 */
package com.tencent.fennovex.statistics

import logging.Logger3
import org.json.JSONException
import org.json.JSONObject

class LctMTAReporter {
    /**
     * Element events go through this PageStatis and page events through the BrowseStatis below;
     * each object is created on first use.
     */
    private val elementStatis: Lazy<PageStatis> = lazy { PageStatis() }
    private val pageStatis: Lazy<BrowseStatis> = lazy { BrowseStatis() }
    private var sessionId: String
    private var pagePath: String
    private var startTime: Long = 0L

    constructor(pagePath: String) {
        this.startTime = System.currentTimeMillis();
        this.pagePath = pagePath;
        // The session id is the path plus the creation time in milliseconds; for example, "a.b"
        // created at 1000 gives "a.b-1000". It stays fixed for the reporter's life.
        sessionId = "$pagePath-${System.currentTimeMillis()}"
    }

    private fun clearStats(): LctMTAReporter {
        pageStatis.value.clearVParams()
        elementStatis.value.clearVParams()
        return this
    }

    fun click(vararg elementIds: String) {
        // Each id becomes its own event with the same params; the params are cleared once, after
        // the loop.
        for (elementId in elementIds) {
            elementStatis.value.report(elementId, sessionId, "click", pagePath);
        }
        clearStats();
    }

    fun getPagePath(): String {
        return pagePath
    }

    fun clickWithParams(elementIds: Array<String>, params: JSONObject? = null) {
        for (elementId in elementIds) {
            elementStatis.value.report(elementId, sessionId, "click", pagePath, params);
        }
        clearStats();
    }

    fun browse(vararg elementIds: String) {
        for (elementId in elementIds) {
            elementStatis.value.report(elementId, sessionId, "brow", pagePath);
        }
        clearStats();
    }

    /** Exposure of the given elements: reported as a browse event. */
    fun exposeInfo(vararg elementIds: String) = browse(*elementIds)

    fun browseWithParams(elementIds: Array<String>, params: JSONObject? = null) {
        for (elementId in elementIds) {
            elementStatis.value.report(elementId, sessionId, "brow", pagePath, params);
        }
        clearStats();
    }

    fun close(vararg elementIds: String) {
        for (elementId in elementIds) {
            elementStatis.value.report(elementId, sessionId, "close", pagePath);
        }
        clearStats();
    }

    fun closeWithParams(elementIds: Array<String>, params: JSONObject?) {
        for (elementId in elementIds) {
            elementStatis.value.report(elementId, sessionId, "close", pagePath, params);
        }
        clearStats();
    }

    fun reportPage() {
        pageStatis.value.report(this.pagePath, sessionId);
        clearStats();
    }

    fun reportStayTime(elementId: String) {
        val endTime = System.currentTimeMillis();
        // stay time in seconds, rounded to one decimal place
        val time = (endTime - startTime) / 1000.0f;
        // For example, 2345 ms gives 2.345 s; times 10 is 23.45, which rounds to 23, and dividing
        // by 10 gives 2.3.
        val stayTime = (Math.round(time * 10).toFloat()) / 10;
        val options = JSONObject();
        options.put("fst", stayTime);
        // These fixed values are sent with every stay-time event.
        options.put("fpsnum", 1);
        options.put("fpsper", 100);
        options.put("scn", 1);
        Logger3.log("timeEnd: ${elementId}, timeSpan: ${stayTime}， fpath: ${this.pagePath}");
        elementStatis.value.report(elementId, sessionId, "timestay", pagePath, options);
        clearStats();
    }

    fun startTiming() {
        Logger3.log("timeStart");
        startTime = System.currentTimeMillis();
    }

    companion object {
    }

    @Throws(JSONException::class)
    fun reportStayTimeWithParams(elementId: String, options: JSONObject?) {
        // Returns before reporting, so any vParams set for this call stay in place for the next
        // report.
        if (options == null || !options.has("timeStaySeconds")) {
            Logger3.log("timeStay: extParams 必须包含 timeStaySeconds 字段");
            return;
        }

        val span = options.getDouble("timeStaySeconds")
        // The rounded value is written into the caller's object; for example, 3.46 becomes 34.6,
        // rounds to 35, then becomes 3.5.
        options.put("fst", Math.round(10 * span) / 10.0);
        options.put("fpsnum", 1);
        options.put("fpsper", 100);
        options.put("scn", 1);
        Logger3.log("timeStay: ${elementId}, timeSpan: ${span}， fpath: ${this.pagePath}");
        elementStatis.value.report(elementId, sessionId, "timestay", pagePath, options);
        clearStats();
    }

    fun withVParam1(value: String?): LctMTAReporter {
        // Set on both objects so that either kind of report that follows carries it.
        pageStatis.value.setVParam1(value);
        elementStatis.value.setVParam1(value);
        return this;
    }

    fun withVParam2(value: String?): LctMTAReporter {
        pageStatis.value.setVParam2(value);
        elementStatis.value.setVParam2(value);
        return this;
    }

    fun withVParam3(value: String?): LctMTAReporter {
        pageStatis.value.setVParam3(value);
        elementStatis.value.setVParam3(value);
        return this;
    }

    fun withVParam4(value: String?): LctMTAReporter {
        pageStatis.value.setVParam4(value);
        elementStatis.value.setVParam4(value);
        return this;
    }

    fun withVParam5(value: String?): LctMTAReporter {
        pageStatis.value.setVParam5(value);
        elementStatis.value.setVParam5(value);
        return this;
    }

    fun withVParam6(value: String?): LctMTAReporter {
        pageStatis.value.setVParam6(value);
        elementStatis.value.setVParam6(value);
        return this;
    }

    fun withVParam7(value: String?): LctMTAReporter {
        pageStatis.value.setVParam7(value);
        elementStatis.value.setVParam7(value);
        return this;
    }

    fun withVParam8(value: String?): LctMTAReporter {
        pageStatis.value.setVParam8(value);
        elementStatis.value.setVParam8(value);
        return this;
    }

    /** Status, url and type that the next report carries as its own fields; cleared by it. */
    private val reportFields = JSONObject()

    /**
     * With a null value, put removes the key instead of storing it.
     */
    fun setStatus(value: String?): LctMTAReporter = apply { reportFields.put("status", value) }

    fun setUrl(value: String?): LctMTAReporter = apply { reportFields.put("url", value) }

    fun setType(value: String?): LctMTAReporter = apply { reportFields.put("type", value) }

    /** The element's event as a click, with the fields set above. */
    fun report(elementId: String) {
        // Sends a copy made through text, so clearing the fields afterwards cannot change what was
        // reported.
        clickWithParams(arrayOf(elementId), JSONObject(reportFields.toString()))
        // The keys are collected into a list first, so no key is removed while the live key
        // iterator is being walked.
        reportFields.keys().asSequence().toList().forEach { reportFields.remove(it) }
    }
}
