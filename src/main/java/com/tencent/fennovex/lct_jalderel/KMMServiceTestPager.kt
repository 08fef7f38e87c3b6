/*
 * Renders a page of service-test sections and records the outcome of each invoked service method
 * as a named TestResult. J1 builds the layout from the serviceSpecs list. callMethod maps an
 * interface name and a method name to one concrete call with fixed arguments, run inside a
 * launched coroutine. Each returned ServiceResult goes to handleResponse, which turns success data
 * into text with a per-method formatter, and then to upsertResult, which keeps one entry per name
 * in the shared results list. callStress100x and probeAccountService write to the same list under
 * tool.* names.
 */
package com.tencent.fennovex.lct_jalderel

import bo.v0_2
import bo.w0_2
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.reactive.collection.ObservableList
import gm.a1_2
import gm.w_2
import model.ServiceSpec
import model.TestResult
import qf.d_2
import service.CosResult
import service.IAccountService
import service.IAppManagerService
import service.IBadgeService
import service.IFileCOSService
import service.ILogService
import service.IPushService
import service.ITestService
import service.LatestAppInfo
import service.PopupQueryItem
import service.PopupQueryRequest
import service.PopupQueryResponse
import service.PopupReportRequest
import service.ServiceInvoker
import service.ServiceRegistry
import service.ServiceResponse
import service.ServiceResult
import service.TestItem
import service.TestObject
import service.UpdateRemindData
import xm.c_2

/**
 * KMM Service Test Pager
 *
 * 覆盖 KMM Service 接口的测试页面：
 * - 每个方法可单独调用，支持重复调用
 * - 测试结果按名称更新显示，包含成功/失败状态
 */
class KMMServiceTestPager : d_2() {
    /**
     * Shared constants, read here and by the style objects through the class name; for example,
     * BackgroundStyle reads colorBackground. The serviceSpecs list below holds seven entries, and
     * every interface name and method name in it has a matching string branch in callMethod.
     * callMethod quietly ignores any pair without a branch, so the list and the branches must
     * change together.
     */
    companion object {
        // 主色调
        val colorBackground = w_2(0xFFF2F3F5)
        /**
         * The colors have no modifier and so are public, which lets code in other files share
         * them; colorTransparent is the only private one and cannot be reached outside the
         * companion.
         */
        val colorPrimary = w_2(0xFF3478F6)

        // 语义化颜色
        val colorDanger = w_2(0xFFF5454A)
        val colorWarning = w_2(0xFFFF8800)
        val colorMuted = w_2(0xFF999999)
        val colorSuccess = w_2(0xFF1AAD19)
        private val colorTransparent = w_2.c.d()
        val colorLight = w_2(0xFFF7F8FA)
        val colorBorder = w_2(0xFFEDEDED)

        // 服务定义列表
        private val serviceSpecs = listOf(
            ServiceSpec("Account", "IAccountService", listOf("getAccountType", "getQluin", "isLoginExpire")),
            ServiceSpec(
                "AppManager",
                "IAppManagerService",
                listOf(
                    "getLatestAppInfo",
                    "checkShouldShowUpdateFromVersionManager",
                    "getUpdateRemindData",
                    "updateRemindUniqKey",
                    "isForceUpdate",
                    "gotoAppStore",
                    "queryInfoFromPopupSystem",
                    "reportToPopupSystem"
                )
            ),
            ServiceSpec("Log", "ILogService", listOf("info", "error")),
            ServiceSpec(
                "FileCOS", "IFileCOSService", listOf(
                    "getFilesUrl",
                    "getBytesUrl",
                    "getFilesImageUrl",
                    "getBase64ImageUrl",
                    "getImageAuditing",
                    "getImagesAuditing"
                )
            ),
            ServiceSpec("Badge", "IBadgeService", listOf("setBadgeCount", "clearBadge", "forceUpdate")),
            ServiceSpec(
                "Push", "IPushService", listOf(
                    "register",
                    "unregister",
                    "uploadPushToken",
                    "isNotificationEnabled",
                    "onNotificationShowed",
                    "onNotificationClicked"
                )
            ),
            ServiceSpec(
                "Test (fixture)", "ITestService", listOf(
                    "method1",
                    "method2",
                    "methodWithInt",
                    "methodWithBoolean",
                    "methodWithDouble",
                    "methodWithArrayString",
                    "methodWithUnit",
                    "methodWithObject",
                    "testCrash",
                    "testSuspendCrash"
                )
            )
        )
    }

    /**
     * Test outcomes shown on the page. As long as every write goes through upsertResult, it holds
     * at most one entry per name, ordered by time of last update with the oldest first. Because it
     * is internal, any code in the same module can read or change it.
     */
    internal var results: ObservableList<TestResult> by c_2.b(this, vm.d_2.a.a())

    /**
     * Returns the page's render lambda. It applies BackgroundStyle to the root container and
     * renders the header. It then opens the block given to w0_2.a, where PaddingStyle is applied
     * first and the per-spec sections and the footer follow.
     */
    override fun J1(): (a1_2) -> Unit = { container ->
        container.Q0(BackgroundStyle)
        renderHeader(container, this)
        w0_2.a(container) { scroller: v0_2 ->
            scroller.Q0(PaddingStyle)

            // 渲染所有 Service 的测试区
            for (spec in serviceSpecs) {
                // Sections render in serviceSpecs order: Account, AppManager, Log, FileCOS, Badge,
                // Push, then the test fixture.
                renderServiceSection(scroller, this, spec)
            }
            // The footer is rendered inside the same padded block, after every section.
            renderFooter(scroller, this)
        }
    }

    // ========== 响应处理 ==========
    private fun handleResponse(name: String, result: ServiceResult<*>, formatter: (Any?) -> String) {
        // Both outcome kinds go through upsertResult, so a repeated call of the same method
        // replaces its previous entry instead of adding a second one.
        when (result) {
            is ServiceResult.Success -> {
                // A Success is recorded with code 0 and message "success". The formatter decides
                // the detail text; for example, data true passed through formatIsForceUpdate gives
                // "force=true".
                upsertResult(
                    name, 0, "success", formatter(result.data)
                )
            }

            is ServiceResult.Failure -> {
                // A Failure keeps the service's own code and message and uses "-" as detail,
                // because there is no data to format; the formatter is never called on this path.
                upsertResult(
                    name, result.code, result.message, "-"
                )
            }

        }
    }

    // ========== 测试调用方法 ==========
    fun callMethod(serviceName: String, method: String) {
        // Result key made of the interface name and the method joined by a dot; for example,
        // "IBadgeService" and "clearBadge" give "IBadgeService.clearBadge". Calling the same pair
        // later overwrites that key's entry.
        val methodName = "$serviceName.$method"
        // The service call and handleResponse both run inside the coroutine launched from l2(), so
        // the entry is recorded only after the call inside it returns.
        l2().launch {
            // A serviceName that matches no branch falls through this when, which has no else, so
            // nothing is called and no entry is written.
            when (serviceName) {
                "IAccountService" -> {
                    // The registry is queried with the interface's companion object as key, and
                    // the result is cast to the interface. A null or other-typed result makes the
                    // cast throw inside the coroutine, which ends it before any entry is recorded.
                    val accountService = ServiceRegistry.getService(IAccountService) as IAccountService
                    // Method names are matched exactly, case included; an unknown name records
                    // nothing.
                    when (method) {
                        "getAccountType" -> {
                            val response = accountService.getAccountType()
                            // The formatter lambda casts the Success data, so the data must be a
                            // non-null Int; otherwise the cast throws and no entry is written.
                            // Every branch below follows the same rule with its own type.
                            handleResponse(
                                methodName, response
                            ) { formatGetAccountType(it as Int) }
                        }

                        "getQluin" -> {

                            val response = accountService.getQluin()
                            // Following the same pattern, a Success carrying "abc" would be shown
                            // as "qluin=abc".
                            handleResponse(
                                methodName, response
                            ) { formatGetQluin(it as String) }

                        }

                        "isLoginExpire" -> {
                            val response = accountService.isLoginExpire()
                            // A true Success value is shown as "expired=true".
                            handleResponse(
                                methodName, response
                            ) { formatIsLoginExpire(it as Boolean) }

                        }
                    }
                }

                "IAppManagerService" -> {
                    // The service is looked up afresh on every call, as in every branch; nothing
                    // is cached between calls.
                    val appManagerService = ServiceRegistry.getService(IAppManagerService) as IAppManagerService
                    when (method) {
                        "getLatestAppInfo" -> {
                            val response = appManagerService.getLatestAppInfo()
                            // formatLatestAppInfo reduces the LatestAppInfo to its version and
                            // remind fields.
                            handleResponse(
                                methodName, response
                            ) { formatLatestAppInfo(it as LatestAppInfo) }
                        }

                        "checkShouldShowUpdateFromVersionManager" -> {
                            // Boolean data is shown as "show=true" or "show=false".
                            val response = appManagerService.checkShouldShowUpdateFromVersionManager()
                            handleResponse(
                                methodName, response
                            ) { formatCheckShouldShowUpdate(it as Boolean) }

                        }

                        "getUpdateRemindData" -> {
                            // The detail counts the UpdateRemindData items rather than listing
                            // them; for example, title "T" with three items gives "title=T,
                            // items=3".
                            val response = appManagerService.getUpdateRemindData()
                            handleResponse(
                                methodName, response
                            ) { formatUpdateRemindData(it as UpdateRemindData) }
                        }

                        "updateRemindUniqKey" -> {
                            // The returned key is shown verbatim after "key=".
                            val response = appManagerService.updateRemindUniqKey()
                            handleResponse(
                                methodName, response
                            ) { formatUpdateRemindUniqKey(it as String) }
                        }

                        "isForceUpdate" -> {
                            val response = appManagerService.isForceUpdate()
                            handleResponse(
                                methodName, response
                            ) { formatIsForceUpdate(it as Boolean) }

                        }

                        "gotoAppStore" -> {
                            // The data is cast to Unit, so a Success here only ever shows "ok".
                            val response = appManagerService.gotoAppStore()
                            handleResponse(
                                methodName, response
                            ) { formatGotoAppStore(it as Unit) }

                        }

                        "queryInfoFromPopupSystem" -> {
                            // A fixed request with one PopupQueryItem built from two literal
                            // strings; reportToPopupSystem below passes the same two strings.
                            val response = appManagerService.queryInfoFromPopupSystem(PopupQueryRequest(
                                listOf(PopupQueryItem("app_version_update_remind", "test_uniq"))
                            ))
                            // The detail shows the response's retcode and the number of responses;
                            // for example, retcode 0 with two responses gives "retcode=0, resp=2".
                            handleResponse(
                                methodName, response
                            ) { formatQueryInfoFromPopupSystem(it as PopupQueryResponse) }
                        }

                        "reportToPopupSystem" -> {
                            val response = appManagerService.reportToPopupSystem(
                                PopupReportRequest("app_version_update_remind", "test_uniq")
                            )
                            // The report result is a Boolean shown as "reported=<value>".
                            handleResponse(
                                methodName, response
                            ) { formatReportToPopupSystem(it as Boolean) }
                        }
                    }
                }

                "ILogService" -> {
                    val logService = ServiceRegistry.getService(ILogService) as ILogService
                    when (method) {
                        "info" -> {
                            // Logs a fixed message with the literal tags "modTest" and "bizTest".
                            val response = logService.info("modTest", "bizTest", "info from TestPager")
                            handleResponse(
                                methodName, response
                            ) { formatInfo(it as Unit) }

                        }

                        "error" -> {

                            // Uses the same two tags plus a one-entry map; the Unit result is
                            // shown as "ok".
                            val response =
                                logService.error("modTest", "bizTest", "error from TestPager", mapOf("k" to "v"))
                            handleResponse(
                                methodName, response
                            ) { formatError(it as Unit) }

                        }
                    }
                }

                "IFileCOSService" -> {
                    // Every FileCOS call passes null as its first argument and fixed literals for
                    // the rest. The boolean flags are positional and differ between the calls.
                    val fileCOSService = ServiceRegistry.getService(IFileCOSService) as IFileCOSService
                    when (method) {
                        "getFilesUrl" -> {
                            val response = fileCOSService.getFilesUrl(
                                null, arrayOf("/tmp/test.jpg"), false, true
                            )
                            // Every FileCOS branch except getImageAuditing reports success plus
                            // item count; for example, a successful result with three items gives
                            // "success=true, items=3".
                            handleResponse(
                                methodName, response
                            ) { formatGetFilesUrl(it as CosResult) }

                        }

                        "getBytesUrl" -> {
                            // The content is passed as a fixed literal string together with the
                            // file name "test.bin".
                            val response = fileCOSService.getBytesUrl(
                                null, "test.bin", "ZGVtbw==", true
                            )
                            handleResponse(
                                methodName, response
                            ) { formatGetBytesUrl(it as CosResult) }

                        }

                        "getFilesImageUrl" -> {
                            val response = fileCOSService.getFilesImageUrl(
                                null, arrayOf("/tmp/img.png"), true, true
                            )
                            handleResponse(
                                methodName, response
                            ) { formatGetFilesImageUrl(it as CosResult) }

                        }

                        "getBase64ImageUrl" -> {
                            // The image is given as a literal data URI string rather than as a
                            // file path.
                            val response = fileCOSService.getBase64ImageUrl(
                                null, "data:image/png;base64,iVBORw0KGg==", false,
                                true
                            )
                            handleResponse(
                                methodName, response
                            ) { formatGetBase64ImageUrl(it as CosResult) }

                        }

                        "getImageAuditing" -> {
                            // The single-key audit is formatted with success only, without an item
                            // count.
                            val response = fileCOSService.getImageAuditing(null, "demo/key.jpg")
                            handleResponse(
                                methodName, response
                            ) { formatGetImageAuditing(it as CosResult) }

                        }

                        "getImagesAuditing" -> {
                            // Two keys are sent in one array; the detail shows c.items.size
                            // exactly as returned.
                            val response = fileCOSService.getImagesAuditing(
                                null, arrayOf("demo/k1.jpg", "demo/k2.jpg")
                            )
                            handleResponse(
                                methodName, response
                            ) { formatGetImagesAuditing(it as CosResult) }
                        }
                    }
                }

                "IBadgeService" -> {
                    // Every Badge branch casts its data to Unit, so each Success is shown as "ok".
                    val badgeService = ServiceRegistry.getService(IBadgeService) as IBadgeService
                    when (method) {
                        "setBadgeCount" -> {
                            // The count 3 is fixed, so repeated taps send the same value.
                            val response = badgeService.setBadgeCount(3)
                            handleResponse(
                                methodName, response
                            ) { formatSetBadgeCount(it as Unit) }

                        }

                        "clearBadge" -> {
                            val response = badgeService.clearBadge()
                            handleResponse(
                                methodName, response
                            ) { formatClearBadge(it as Unit) }

                        }

                        "forceUpdate" -> {
                            val response = badgeService.forceUpdate()
                            handleResponse(
                                methodName, response
                            ) { formatBadgeForceUpdate(it as Unit) }

                        }
                    }
                }

                "IPushService" -> {
                    val pushService = ServiceRegistry.getService(IPushService) as IPushService
                    when (method) {
                        "register" -> {
                            val response = pushService.register()
                            handleResponse(
                                methodName, response
                            ) { formatRegister(it as Unit) }

                        }

                        "unregister" -> {
                            val response = pushService.unregister()
                            handleResponse(
                                methodName, response
                            ) { formatUnregister(it as Unit) }
                        }

                        "uploadPushToken" -> {

                            val response = pushService.uploadPushToken()
                            handleResponse(
                                methodName, response
                            ) { formatUploadPushToken(it as Unit) }
                        }

                        "isNotificationEnabled" -> {
                            // This is the only Push branch with Boolean data, shown as
                            // "enabled=true" or "enabled=false".
                            val response = pushService.isNotificationEnabled()
                            handleResponse(
                                methodName, response
                            ) { formatIsNotificationEnabled(it as Boolean) }
                        }

                        "onNotificationShowed" -> {
                            // The showed and clicked calls receive the same fixed title and URL
                            // literals.
                            val response = pushService.onNotificationShowed("Test Title", "https://example.com")
                            handleResponse(
                                methodName, response
                            ) { formatOnNotificationShowed(it as Unit) }

                        }

                        "onNotificationClicked" -> {
                            val response = pushService.onNotificationClicked("Test Title", "https://example.com")
                            handleResponse(
                                methodName, response
                            ) { formatOnNotificationClicked(it as Unit) }
                        }
                    }
                }

                "ITestService" -> {
                    // The fixture service: each method gets one fixed input, and its formatter
                    // prints the returned data.
                    val testService = ServiceRegistry.getService(ITestService) as ITestService
                    when (method) {
                        "method1" -> {
                            val response = testService.method1("hello")
                            handleResponse(
                                methodName, response
                            ) { formatMethod1(it as Unit) }
                        }

                        "method2" -> {
                            // method1 and method2 both send "hello", but method1's Unit data is
                            // shown as "ok", while method2's String data is shown as "ret=<data>".
                            val response = testService.method2("hello")
                            handleResponse(
                                methodName, response
                            ) { formatMethod2(it as String) }
                        }

                        "methodWithInt" -> {

                            // A Success with data 42 would appear as "ret=42".
                            val response = testService.methodWithInt(42)
                            handleResponse(
                                methodName, response
                            ) { formatMethodWithInt(it as Int) }
                        }

                        "methodWithBoolean" -> {
                            val response = testService.methodWithBoolean(true)
                            handleResponse(
                                methodName, response
                            ) { formatMethodWithBoolean(it as Boolean) }
                        }

                        "methodWithDouble" -> {
                            // A Success with data 3.14 would appear as "ret=3.14", following
                            // Kotlin's Double toString.
                            val response = testService.methodWithDouble(3.14)
                            handleResponse(
                                methodName, response
                            ) { formatMethodWithDouble(it as Double) }
                        }

                        "methodWithArrayString" -> {
                            // A Success returning the same three strings would appear as
                            // "ret=a,b,c".
                            val response = testService.methodWithArrayString(arrayOf("a", "b", "c"))
                            handleResponse(
                                methodName, response
                            ) { formatMethodWithArrayString(it as Array<String>) }

                        }

                        "methodWithUnit" -> {
                            // The call takes no argument and returns Unit data, so a Success only
                            // ever shows "ok".
                            val response = testService.methodWithUnit()
                            handleResponse(
                                methodName, response
                            ) { formatMethodWithUnit(it as Unit) }

                        }

                        "methodWithObject" -> {
                            // Sends a nested fixture object; the formatter prints only the
                            // returned object's test and test2 fields.
                            val response = testService.methodWithObject(
                                TestObject("test_str", 100, TestItem("item_str", true))
                            )
                            handleResponse(
                                methodName, response
                            ) { formatMethodWithObject(it as TestObject) }

                        }

                        "testCrash" -> {
                            // Only a returned ServiceResult is recorded. If the call throws
                            // instead, the exception leaves the coroutine before handleResponse
                            // and no entry is written.
                            val response = testService.testCrash()
                            handleResponse(
                                methodName, response
                            ) { formatTestCrash(it as Unit) }
                        }

                        "testSuspendCrash" -> {
                            // The suspend variant follows the same rule: a Success shows "ok", and
                            // a thrown exception skips recording.
                            val response = testService.testSuspendCrash()
                            handleResponse(
                                methodName, response
                            ) { formatTestSuspendCrash(it as Unit) }
                        }
                    }

                }
            }
        }
    }

    /**
     * callStress100x - 使用 SDK 方式实现 100 并发请求测试
     */
    fun callStress100x() {
        // The outer coroutine only starts the 100 children and never joins them. The summary is
        // written by the child that brings the completion count to 100.
        l2().launch {
            // 使用 SDK 方式调用 IAccountService.getAccountType
            var okCount = 0
            // Every child captures both counters. okCount counts completed requests of either
            // outcome, and failCount counts only Failures.
            var failCount = 0


            // The loop variable i is unused; the loop only fixes how many requests start.
            for (i in 0 until 100) {
                // Each request runs in its own coroutine launched from l2(), so this loop does not
                // wait for them one by one.
                l2().launch {
                    // Each child looks up the service itself and calls getAccountType once.
                    val accountService = ServiceRegistry.getService(IAccountService) as IAccountService
                    val result = accountService.getAccountType()

                    // This increment runs before the outcome check, so okCount counts completions,
                    // not successes.
                    okCount++

                    when (result) {
                        is ServiceResult.Success -> {
                            // 成功
                        }

                        is ServiceResult.Failure -> {
                            failCount++

                        }
                    }

                    // 当所有请求完成后，显示统计结果
                    if (okCount == 100) {

                        // Written once, when the 100th request completes; for example, 100
                        // completions with 4 failures show "ok=96, fail=4". If any child throws
                        // before its increment, the count stops short of 100 and no summary
                        // appears. Running the test again replaces the old summary under the same
                        // name.
                        upsertResult(
                            "tool.stress100x",
                            0,
                            "stress done",
                            "ok=${okCount - failCount}, fail=$failCount"
                        )
                    }
                }
            }

        }
    }

    /**
     * probeAccountService - 以不存在的方法名调用 IAccountService
     */
    fun probeAccountService() {
        // Calls IAccountService through ServiceInvoker by string names instead of the typed
        // interface. The method name is absent from that service's list in serviceSpecs, and the
        // argument map is empty. The callback's value must be a ServiceResponse for the cast to
        // pass.
        ServiceInvoker.callService("IAccountService", "getAccountTypeXxx", emptyMap()) {
            injectWrongMethod(it as ServiceResponse)
        }
    }

    /**
     * Records the response's code and message as they are under "tool.injectWrongMethod". The
     * detail is "-" because no data is expected.
     */
    private fun injectWrongMethod(resp: ServiceResponse) {

        upsertResult("tool.injectWrongMethod", resp.code, resp.message, "-")
    }

    // 同名结果只保留最新一条
    private fun upsertResult(name: String, code: Int, message: String, detail: String) {
        // Linear search by name. Only the first match is removed, which is enough as long as every
        // insert goes through here, because then no duplicates arise.
        val idx = results.indexOfFirst { it.name == name }
        // Removing and appending, rather than replacing in place, moves the updated entry to the
        // end: with [A, B], updating A gives [B, A'].
        if (idx >= 0) results.removeAt(idx)
        results.add(TestResult(name, code, message, detail))
    }

    private fun formatMethodWithArrayString(
        ss: Array<String>
    ): String {
        // Joins with commas and no spaces; an empty array gives "ret=".
        return "ret=${ss.joinToString(",")}"
    }

    private fun formatMethodWithUnit(
        s: Unit
    ): String {
        // Unit carries no data, so every Unit formatter returns a fixed "ok" whatever the call
        // did.
        return "ok"
    }

    private fun formatMethodWithObject(
        t: TestObject
    ): String {
        // Only test and test2 are printed; any other fields of the object are left out of the
        // detail.
        return "ret.test=${t.test}, test2=${t.test2}"
    }

    private fun formatTestCrash(
        s: Unit
    ): String {
        return "ok"
    }

    private fun formatTestSuspendCrash(
        s: Unit
    ): String {
        return "ok"
    }

    private fun formatCheckShouldShowUpdate(
        show: Boolean
    ): String {
        return "show=$show"
    }

    private fun formatUpdateRemindData(
        d: UpdateRemindData
    ): String {
        return "title=${d.title}, items=${d.items.size}"
    }

    private fun formatUpdateRemindUniqKey(
        key: String
    ): String {
        return "key=$key"
    }

    private fun formatIsForceUpdate(
        force: Boolean
    ): String {
        return "force=$force"
    }

    private fun formatGotoAppStore(
        s: Unit
    ): String {
        return "ok"
    }

    private fun formatQueryInfoFromPopupSystem(
        r: PopupQueryResponse
    ): String {
        return "retcode=${r.retcode}, resp=${r.responses.size}"
    }

    private fun formatGetAccountType(
        type: Int
    ): String {
        return "type=$type"
    }

    private fun formatGetQluin(
        qluin: String
    ): String {
        return "qluin=$qluin"
    }

    private fun formatReportToPopupSystem(
        reported: Boolean
    ): String {
        return "reported=$reported"
    }

    private fun formatInfo(
        s: Unit
    ): String {
        return "ok"
    }

    private fun formatError(
        s: Unit
    ): String {
        return "ok"
    }

    private fun formatGetFilesUrl(
        c: CosResult
    ): String {
        return "success=${c.success}, items=${c.items.size}"
    }

    private fun formatGetBytesUrl(
        c: CosResult
    ): String {
        return "success=${c.success}, items=${c.items.size}"
    }

    private fun formatGetFilesImageUrl(
        c: CosResult
    ): String {
        return "success=${c.success}, items=${c.items.size}"
    }

    private fun formatGetBase64ImageUrl(
        c: CosResult
    ): String {
        return "success=${c.success}, items=${c.items.size}"
    }

    private fun formatGetImageAuditing(
        c: CosResult
    ): String {
        return "success=${c.success}"
    }

    private fun formatGetImagesAuditing(
        c: CosResult
    ): String {
        return "success=${c.success}, items=${c.items.size}"
    }

    private fun formatSetBadgeCount(
        s: Unit
    ): String {
        return "ok"
    }

    private fun formatIsLoginExpire(
        b: Boolean
    ): String {
        return "expired=$b"
    }

    private fun formatClearBadge(
        s: Unit
    ): String {
        return "ok"
    }

    private fun formatBadgeForceUpdate(
        s: Unit
    ): String {
        return "ok"
    }

    private fun formatRegister(
        s: Unit
    ): String {
        return "ok"
    }

    private fun formatUnregister(
        s: Unit
    ): String {
        return "ok"
    }

    private fun formatUploadPushToken(
        s: Unit
    ): String {
        return "ok"
    }

    private fun formatIsNotificationEnabled(
        b: Boolean
    ): String {
        return "enabled=$b"
    }

    private fun formatOnNotificationShowed(
        s: Unit
    ): String {
        return "ok"
    }

    private fun formatOnNotificationClicked(
        s: Unit
    ): String {
        return "ok"
    }

    private fun formatMethod1(
        s: Unit
    ): String {
        return "ok"
    }

    private fun formatLatestAppInfo(
        a: LatestAppInfo
    ): String {
        return "ver=${a.version}, remind=${a.remind}"
    }

    private fun formatMethod2(
        s: String
    ): String {
        // Prints the returned String unchanged after "ret=".
        return "ret=${s}"
    }

    private fun formatMethodWithInt(
        i: Int
    ): String {
        return "ret=$i"
    }

    private fun formatMethodWithBoolean(
        b: Boolean
    ): String {
        return "ret=$b"
    }

    private fun formatMethodWithDouble(
        d: Double
    ): String {
        return "ret=$d"
    }
}
