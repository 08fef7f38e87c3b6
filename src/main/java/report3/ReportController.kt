/*
 * Base for report controllers: subclasses decide whether a report is sampled and supply its name.
 * This class keeps a thread-safe token list per instance and builds string keys. The string
 * builder holder lives in the companion object, so all controllers share it.
 */
package report3

import concurrent.BoundedThreadLocal
import rules.ReportRule
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Description: 上报控制器，名称由 getReportName() 方法指定
 *
 */
abstract class ReportController {

    /**
     * CopyOnWriteArrayList allows concurrent add and remove without locking callers; duplicates
     * are kept, and each removeToken call removes one occurrence.
     */
    private val reportSampleTokens = CopyOnWriteArrayList<String>()

    /**
     * 判断当前上报，是否被采样。如果被采样则返回 true，否则返回 false
     */
    abstract fun isSampled(module: String, apiName: String, rule: ReportRule): Boolean

    /**
     * 获取上报名称
     */
    abstract fun getReportName(): String

    /**
     * 添加采样token
     */
    fun addToken(token: String) {
        reportSampleTokens.add(token)
    }

    /**
     * 删除采样token
     */
    fun removeToken(token: String): Boolean {
        return reportSampleTokens.remove(token)
    }

    /**
     * The key is module, apiName and the string forms of rule.scene and rule.strategy joined with
     * no separator; for example, module "m" and apiName "x" start it with "mx". The holder entry
     * is removed after use, so a later call builds from a fresh builder unless one is stored
     * again.
     */
    fun buildKey(module: String, apiName: String, rule: ReportRule): String {
        val builder = builderHolder.get() ?: StringBuilder()
        val key = builder
            .append(module).append(apiName)
            .append(rule.scene).append(rule.strategy)
            .toString()
        builderHolder.remove()
        return key
    }

    companion object {
        private val builderHolder = BoundedThreadLocal<StringBuilder?>(64)
    }
}
