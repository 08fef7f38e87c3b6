/*
 * Bridges JavaScript calls to native security features: querying biometric payment support,
 * starting an MSEPay payment, showing the password keypad, setting or changing the password,
 * running an authorization and toggling biometric payment. Each public method reports back through
 * its callback with a JsResponse made of a numeric code, a message and a payload. Most flows run
 * suspend auther calls inside a coroutine or a SafeCenterReporter wrapper, normalize the returned
 * Pair with ResultCodes.create, and show a confirm dialog for every code except 0 (success) and
 * 1000 (user cancel). The private helpers pick the password, SMS or biometric path for an
 * authorization.
 */
package com.tencent.fennovex.sdk_impl.bridge.impl

import android.content.Context
import app.dialog.DialogHelper
import app.json.JsonObject
import app.result.ResultCodes
import app.toast.ToastHelper
import app.util3.JsonUtils
import lanvarex.LanvaRexAuth
import com.tencent.fennovex.api.ISafeCenterService
import com.tencent.fennovex.safecenter.SafeCenterReporter
import com.tencent.fennovex.safecenter.auth.ActiveScene
import com.tencent.fennovex.safecenter.auth.BaseAuther
import com.tencent.fennovex.safecenter.auth.BiometricAuther
import com.tencent.fennovex.safecenter.auth.DeActiveScene
import com.tencent.fennovex.safecenter.auth.PasswdAuther
import com.tencent.fennovex.safecenter.auth.SmsAuther
import com.tencent.fennovex.safecenter.auth.SwitchScene
import com.tencent.fennovex.safecenter.auth.chooser.BioChooserActivity
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.msepay.sdk.openapi.MSEPayAPIFactory
import com.tencent.msepay.sdk.openapi.MSEPayNavigationBar
import com.tencent.msepay.sdk.openapi.MSEPayStartParam
import jsbridge.JsResponse
import kotlinx.coroutines.launch
import router2.ServiceLocator
import coroutine.AppCoroutineScope

class JsSafeCenter(val context: Context) {
    /**
     * Created lazily and used only by setOrChangePassword, which tags the set-password outcome
     * with session and scene values before browse reports.
     */
    private val reporter by lazy { LctMTAReporter("/app/lct/pages/bioAuth") }

    /**
     * 获取支付类型
     */
    fun getBiometryPaymentTypesAndCallback(callback: (Any?) -> Unit) {
        // Uses the default scope because it only queries status. The response code is 0 whatever
        // the support status is; the status travels as the payload.
        AppCoroutineScope.defaultScope().launch {
            val ret = BiometricAuther.getSupportStatus()
            callback(JsResponse.createResponse(0, "success", ret))
        }
    }

    /**
     * 通过MSEPay SDK发起支付
     */
    fun openMsePay(url: String, extraData: String, naviTitle: String, callback: (Any?) -> Unit) {
        val mseNaviBar = MSEPayNavigationBar()
        mseNaviBar.title = naviTitle
        val param = MSEPayStartParam(url, mseNaviBar, extraData)
        val iMSEPayAPI = MSEPayAPIFactory.createMSEPayAPI(context, "YOUR_WX_APP_ID", false)
        // The SDK's own code argument is not forwarded, so JS always gets response code 0 here and
        // reads the outcome from payStatus and reason.
        iMSEPayAPI.start(param) { code, data ->
            callback(
                JsResponse.createResponse(
                    0,
                    "", mapOf(
                        "orderNo" to data["order_no"],
                        "payStatus" to data["pay_status"],
                        "reason" to data["reason"]
                    )
                )
            )
        }
    }

    /**
     * 获取并展示密码键盘
     */
    fun getSafePassword(callback: (Any?) -> Unit) {
        // Launched on the main scope because the keypad is UI. The auther's Pair supplies the
        // response code and message directly, with an empty payload.
        AppCoroutineScope.mainScope().launch {
            val authPlainPwdData = PasswdAuther.showPasswdInputUIAndGetResult()
            callback(JsResponse.createResponse(authPlainPwdData.first, authPlainPwdData.second, ""))
        }
    }

    /**
     * 设置或者修改密码
     */
    fun setOrChangePasswordAndErrorTipIfFail(callback: (Any?) -> Unit) {
        AppCoroutineScope.mainScope().launch {
            val ret = setOrChangePassword()
            // ResultCodes.create yields a Triple of code, message and data; a null message becomes
            // "" first.
            val result = ResultCodes.create(ret.first, ret.second ?: "")
            // 0 shows a toast, 1000 is silent and any other code opens a dialog; in every case the
            // callback below still receives the same code and message.
            when (result.first) {
                0 -> ToastHelper.showSuccess(result.second)
                1000 -> {
                    //忽略
                }
                else -> {
                    DialogHelper.showConfirm(
                        context,
                        "温馨提示",
                        BaseAuther.formatResult(result),
                        "确定"
                    )
                }
            }
            callback(JsResponse.createResponse(result.first, result.second, ""))
        }
    }

    /**
     * 授权入口
     */
    fun initSecurityProcess(authenSession: String,
                            extinfo: String,
                            type: String,
                            callback: (Any?) -> Unit) {
        // withAuth hands in a pair whose first value picks the method and whose second is the
        // downgrade flag. For example (11, false) goes to initSecurityProcessByPwd and then
        // PasswdAuther.auth. 33 uses face auth and ignores the flag, and any code other than 11,
        // 33 or 34 falls through to SMS.
        SafeCenterReporter.withAuth(authenSession,extinfo) {
            val authRet = when (it.first) {
                11 -> initSecurityProcessByPwd(authenSession, extinfo, type, it.second)
                33 -> authFaceId(authenSession)
                34 -> authByBiometric(authenSession, it.second)
                else -> initSecurityProcessBySms(authenSession, extinfo, it.second)
            }
            val result = ResultCodes.create(authRet.first, authRet.second ?: "")
            //非正常情况下，都作为普通错误处理；除了：成功、主动取消
            if (0 != result.first &&
                1000 != result.first
            ) {
                // For a code such as 5 the user sees the formatted error, and JS is told 1000
                // instead, so the page only ever sees success or cancel from this entry.
                DialogHelper.showConfirm(
                    context,
                    "温馨提示",
                    BaseAuther.formatResult(result),
                    "确定"
                )
                //一律转为1000:auth-cancel
                respondWithPayResult(callback, Triple(1000, "auth fail, convert 2 cancel", null))
            } else {
                respondWithPayResult(callback, result)
            }
            // The unconverted result goes back to withAuth, so it sees the real code even when JS
            // was told 1000.
            result
        }
    }

    /**
     * 设置生物支付开关
     */
    fun setBiometryPaymentEnable(msg: Map<String, Any>, callback: (Any?) -> Unit) {
        SafeCenterReporter.withActiveOrDeActive{
            // When both 33 and 34 are supported, the chooser activity handles the choice and msg
            // is not read. Either way the current support status is sent to JS afterwards.
            if (BiometricAuther.isSupported(33) && BiometricAuther.isSupported(34)) {
                BioChooserActivity.chooseBioAuth(context)
            } else {
                setSingleBiometryPaymentEnable(msg)
            }
            //回调当前生物支付类型
            getBiometryPaymentTypesAndCallback(callback)
        }
    }

    /**
     * 不支持双生物时,设置单生物支付开关
     */
    private suspend fun setSingleBiometryPaymentEnable(msg: Map<String, Any>) {
        //NOTE:支持touch_id、face_id两个key
        val key = msg["key"].toString()
        // A missing entry becomes the string "null"; toBoolean is true only for "true" ignoring
        // case, so a missing or odd enable value means disable.
        val enable = msg["enable"].toString().toBoolean()
        // Example: key "face_id" with enable "true" calls active with 33; key "touch_id" with
        // enable "false" calls deactive with 34.
        val ret: Pair<Int, String?> = when {
            key == "touch_id" && enable ->  //开启指纹
                BiometricAuther.active(context, 34, ActiveScene.jsApi)
            key == "touch_id" -> //关闭指纹
                BiometricAuther.deactive(34, DeActiveScene.jsApi)
            key == "face_id" && enable ->  //开启人脸
                BiometricAuther.active(context, 33, ActiveScene.jsApi)
            key == "face_id" -> //关闭人脸
                BiometricAuther.deactive(33, DeActiveScene.jsApi)
            else -> {
                // A missing key arrives as "null" and lands here, so the dialog shows the bad key
                // text.
                Pair(-1, "请求参数key($key)错误")
            }
        }
        val retThree = ResultCodes.create(ret.first, ret.second ?: "")
        // Nothing is returned to the caller; a failure only surfaces through the dialog.
        when (retThree.first) {
            0, //成功
            1000 //用户主动关闭
            -> {
                //忽略
            }
            else -> {
                DialogHelper.showConfirm(
                    context,
                    "温馨提示",
                    BaseAuther.formatResult(retThree),
                    "确定"
                )
            }
        }
    }

    private suspend fun setOrChangePassword(): Pair<Int, String?> {
        //查询是否已设置密码
        val retOne: Triple<Int, String, Boolean> = PasswdAuther.queryIsSafeKeySet()
        // A failed query is passed back unchanged and neither set nor modify is attempted.
        if (retOne.first != 0) {
            return Pair(retOne.first, retOne.second)
        }

        // The third value tells whether a password already exists; false leads to the set flow.
        if (!retOne.third) {//没有设置过密码
            val setRet = PasswdAuther.setSafePassword(context)
            val result: Triple<Int, String, Any?> = ResultCodes.create(setRet.first, setRet.second ?: "")
            reporter.withVParam1(BaseAuther.sessionKey).withVParam2("2").withVParam3("1")
            if (result.first != 0) {
                //非取消,上报
                if (result.first != 1000) {
                    // Failures are reported, but a cancel (1000) is not.
                    reporter.browse("app_native.toast.verify_fail")
                }
            } else {
                reporter.browse("app_native.toast.verify_successfully")
                //设置密码成功
                val service = ServiceLocator.get(ISafeCenterService::class.java)
                // After a successful set, the service refreshes the stored password and the safe
                // key state is marked before the fixed success message is returned.
                service.getAndUpdatePwd()
                LanvaRexAuth.setSafeKeyState("1")
                return Pair(0, "设置密码成功")
            }
            // A failed set returns the raw setRet rather than the normalized triple.
            return setRet
        } else {//修改密码
            val rte = PasswdAuther.modifyPassword(context, 1, intArrayOf())
            // Only a normalized success replaces the message; other results go back untouched.
            if (ResultCodes.create(rte.first, rte.second ?: "").first == 0) {
                return Pair(0, "修改密码成功")
            } else {
                return rte
            }
        }
    }

    private suspend fun authByBiometric(authenSession: String, isDownGrade: Boolean) : Pair<Int, String?> {
        // The downgrade flag comes from withAuth; when set, the flow switches to fingerprint with
        // the notSupport scene instead of a direct 34 auth.
        return if (isDownGrade) {
            //降级
            BiometricAuther.switch2FingerAuth(context, authenSession, SwitchScene.notSupport)
        } else {
            BiometricAuther.auth(context, 34, authenSession)
        }
    }

    private suspend fun authFaceId(authenSession: String) : Pair<Int, String?> {
        return BiometricAuther.auth(context, 33, authenSession)
    }

    private suspend fun initSecurityProcessByPwd(authSession: String,
                                                 extinfo: String,
                                                 type: String,
                                                 isDownGrade: Boolean): Pair<Int, String?> {
        // Reads the boolean app_payment_gray from the extinfo JSON, false by default. The guide
        // pair below has its null message replaced with "".
        val isGray = JsonUtils.getBoolean(extinfo, "app_payment_gray", false)
        val type0Downgrade = BiometricAuther.getUserBioAuthUsedOrCanUseByOrderForGuide(context, isGray).let { it.first to (it.second ?: "") }
        return if (!isDownGrade) {
            // The type string only matters as the flag type == "1"; any other value passes false.
            PasswdAuther.auth(
                context, authSession, extinfo, type == "1",
                type0Downgrade
            )
        } else {
            PasswdAuther.switch2PwdAuth(
                context, authSession, extinfo, type == "1",
                type0Downgrade, SwitchScene.notSupport
            )
        }
    }

    private suspend fun initSecurityProcessBySms(authenSession: String,
                                                 extinfo: String,
                                                 isDownGrade: Boolean): Pair<Int, String?> {
        val isGray = JsonUtils.getBoolean(extinfo, "app_payment_gray", false)
        val type0Downgrade = BiometricAuther.getUserBioAuthUsedOrCanUseByOrderForGuide(
            context, isGray).let { it.first to (it.second ?: "") }

        return if (!isDownGrade) {
            //1.数据解析
            val jsonObject = JsonObject(extinfo)
            // The mobile number is read only on the normal path; the downgrade switch does not
            // take it.
            val phoneNumber = jsonObject.optString("mobile")

            SmsAuther.auth(
                context,
                authenSession,
                phoneNumber,
                type0Downgrade
            )
        } else {
            SmsAuther.switch2SmsAuth(context, authenSession, type0Downgrade, SwitchScene.notSupport)
        }
    }

    private fun respondWithPayResult(callback: (Any?) -> Unit, payResult: Triple<Int, String, Any?>) {
        // Only a success that carries data returns the credential. The data is treated as a
        // JsonObject, and a missing authen_credential yields a null map value. Every other result,
        // including the converted 1000 triple, goes out as code and message with an empty payload.
        if (payResult.first == 0 && payResult.third != null) {
            val resultData = payResult.third as JsonObject
            val authenCredential = resultData.getJsonObject("authen_credential")
            callback(JsResponse.createResponse(0, "",
                mapOf("authen_credential" to authenCredential?.toMap())))
        } else {
            callback(JsResponse.createResponse(payResult.first, payResult.second, ""))
        }
    }
}
