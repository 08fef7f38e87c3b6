/*
 * Builds a settings-style demo screen in which each preference row triggers one call on the
 * mini-program SDK returned by DemoAPI.sdk(). onPostCreate fills in the SDK version row and
 * registers this activity for navigate and close events, and onDestroy unregisters both.
 * onPreferenceTreeClick dispatches taps by preference key: some open dialogs or bottom sheets, one
 * loads the dynamic package on a worker thread, and others launch mini programs directly. onResume
 * and several auth callbacks call refreshAuthState, which asks the SDK for the auth state
 * asynchronously and rewrites the account row's description on the UI thread. Activity and
 * permission results go to LuggageActivityHelper after the superclass handles them.
 */
package com.tencent.fennovex.wxmininprogram.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.preference.Preference
import android.util.TypedValue
import android.view.Menu
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Dimension
import androidx.appcompat.app.AlertDialog
import router2.ServiceLocator
import com.tencent.fennovex.storage_impl.IStorageService
import com.tencent.fennovex.storage_impl.manager.file.Folder
import com.tencent.fennovex.wxmininprogram.DemoAPI
import com.tencent.fennovex.wxmininprogram.WxaConfig
import com.tencent.luggage.util.LuggageActivityHelper
import com.tencent.luggage.util.LuggageActivityHelper.ILuggageActivityHelper
import com.tencent.luggage.wxaapi.InitDynamicPkgResult
import app.wxa.TdiAuthErrorCallback as TdiAuthListener
import com.tencent.luggage.wxaapi.TdiAuthState
import com.tencent.luggage.wxaapi.WxaAppCloseEventListener
import com.tencent.luggage.wxaapi.WxaAppNavigateEventListener
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.ui.widget.dialog.MMAlertDialog
import com.tencent.mm.ui.widget.dialog.MMBottomSheet
import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor
import com.tencent.weui.base.preference.CheckBoxPreference
import com.tencent.weui.base.preference.IPreferenceScreen
import com.tencent.weui.base.preference.IconPreference
import com.tencent.weui.base.preference.WeUIPreference
import dynamicpkg.DynamicPkgInstaller
import logging.AppLogger
import res.Layouts
import java.io.File

/**
 * Besides being a preference screen, the activity is itself the navigate and close listener
 * registered with the SDK, so its lifetime bounds when those events are logged.
 */
class DemoWxaMainActivity : WeUIPreference(), ILuggageActivityHelper, WxaAppNavigateEventListener,
    WxaAppCloseEventListener {

    companion object {
        /**
         * Tag for every AppLogger entry written by this screen.
         */
        private const val TAG: String = "Demo.MainActivity"
    }

    /**
     * Layout that WeUIPreference inflates for this screen.
     */
    override fun getResourceId(): Int {
        return Layouts.demoWxaMain
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Both the support and the platform action bar are hidden; either may be null, hence the
        // safe calls.
        supportActionBar?.hide()
        actionBar?.hide()

        // The safe cast yields null when the key is missing or the row is another type, so the
        // next two calls then do nothing.
        val preferenceSdkVersion = (preferenceScreen?.findPreference("pref_runtime_sdk_version")) as? IconPreference
        // configId 1 reports armeabi-v7a and any other value arm64-v8a. For example, version text
        // "v" with configId 2 shows "v arm64-v8a".
        preferenceSdkVersion?.setDesc(
            DemoAPI.sdk().getSDKVersion() + " " + (if (WxaConfig.instance().configId == 1) "armeabi-v7a" else "arm64-v8a")
        )
        preferenceSdkVersion?.setDescVisibility(View.VISIBLE)
        // Registration here is undone in onDestroy; the two must stay paired.
        DemoAPI.sdk().addWxaAppNavigateEventListener(this)
        DemoAPI.sdk().addWxaAppCloseEventListener(this)
    }

    /**
     * Always returns true, so every click, including keys not listed below, counts as handled.
     */
    override fun onPreferenceTreeClick(preferenceScreen: IPreferenceScreen?, preference: Preference?): Boolean {
        when (preference?.key) {
            "pref_wxa_list" -> {
                startActivity(Intent(this, DemoWxaListActivity::class.java))
            }

            "pref_key_load_dynamic_pkg" -> {
                // that keeps the activity reference for use inside the thread and runOnUiThread
                // lambdas.
                val that = this
                // Storage lookup, installation and initDynamicPkg run on a plain background
                // thread. Only the result is posted back to the UI thread for the toast.
                Thread {
                    var soPath =
                        ServiceLocator.getService(IStorageService::class.java).file(Folder.MINI_PROGRAM).basePath
                    // A trailing separator is added so that appending the library name stays
                    // inside the folder. Without it, "/a/mp" plus "x.so" would give "/a/mpx.so".
                    if (!soPath.endsWith(File.separator)) {
                        soPath += File.separator
                    }
                    var isLoaded = DemoAPI.sdk().isDynamicPkgLoaded()
                    // ret keeps OK when the package is already loaded, so the toast then shows
                    // isLoaded true without another install.
                    var ret = InitDynamicPkgResult.OK
                    if (!isLoaded) {
                        val dynamicSoLibName: String = WxaConfig.instance().dynamicSoLibName
                        val libPath = soPath + dynamicSoLibName
                        // install receives soPath and the library name, and runs before
                        // initDynamicPkg, which is given soPath joined with that same name.
                        DynamicPkgInstaller.install(
                            applicationContext,
                            WxaConfig.instance().dynamicSoLibName,
                            soPath
                        )
                        ret = DemoAPI.sdk().initDynamicPkg(libPath)
                        isLoaded = ret === InitDynamicPkgResult.OK
                    }
                    that.runOnUiThread {
                        // Auth state is refreshed after loading because one of its states means
                        // the dynamic package is not loaded.
                        that.refreshAuthState()
                        Toast.makeText(
                            that,
                            "initDynamicPkg: isLoaded[" + isLoaded + " initDynamicPkgResult:" + ret + "]",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }.start()
            }

            "pref_check_if_wechat_support" -> {
                val check = DemoAPI.sdk().checkIfWechatSupportWxaApi()
                runOnUiThread {
                    Toast.makeText(
                        applicationContext,
                        "checkIfWechatSupportWxaApi = $check",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            "pref_key_set_debug_ip" -> {
                val editText = EditText(this)
                // The field is pre-filled with the current debug IP so it can be edited rather
                // than retyped.
                editText.setText(DemoAPI.sdk().getDebugApi().getDebugIP())
                AlertDialog.Builder(this)
                    .setTitle("设置DebugIP，重启生效")
                    .setView(editText)
                    .setNegativeButton("save") { dialog, which ->
                        DemoAPI.sdk().getDebugApi()
                            .setDebugIP(editText.text.toString())
                    }
                    .show()
            }

            "pref_account_state" -> {
                // The three item ids, Menu.FIRST to Menu.FIRST + 2, must match the branches in the
                // selection listener below.
                val sheet = MMBottomSheet(this, 1, false)
                sheet.setOnCreateMenuListener { menu ->
                    menu.add(Menu.FIRST, "WxaApi.sendAuth() - 重新登录")
                    menu.add(Menu.FIRST + 1, "WxaApi.sendCombineAuth() - 重新登录")
                    menu.add(Menu.FIRST + 2, "WxaApi.clearAuth() - 退出登录")
                }
                val that = this
                // A new auth listener is built for each selection and shared by sendAuth and
                // sendCombineAuth. It shows the error code and message, then refreshes the account
                // row.
                sheet.setOnMenuSelectedListener { item, detail ->
                    val listener = TdiAuthListener { errCode, errMsg ->
                        that.runOnUiThread {
                            Toast.makeText(
                                that,
                                "authHandle: errCode[${errCode.name}], errMsg[${errMsg ?: ""}]",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // This is called from the listener's thread; refreshAuthState does its own
                        // hop to the UI thread.
                        that.refreshAuthState()
                    }
                    when (item.itemId) {
                        Menu.FIRST -> {
                            DemoAPI.sdk().sendAuth(listener)
                        }

                        Menu.FIRST + 1 -> {
                            // The combined request asks for snsapi_userinfo. state and transaction
                            // both take the current time in milliseconds as text.
                            DemoAPI.sdk().sendCombineAuth(
                                SendAuth.Req().apply {
                                    scope = "snsapi_userinfo"
                                    state = System.currentTimeMillis().toString()
                                    transaction = System.currentTimeMillis().toString()
                                },
                                object : IWXAPIEventHandler {
                                    override fun onReq(req: BaseReq?) = Unit
                                    // Only a SendAuth.Resp is logged, with its code; any other
                                    // response is ignored.
                                    override fun onResp(resp: BaseResp) {
                                        if (resp is SendAuth.Resp) {
                                            AppLogger.INSTANCE.log(
                                                TAG, "WxaApi.sendCombineAuth, SendAuth.Resp.code=${resp.code}"
                                            )
                                        }
                                    }
                                },
                                listener
                            )
                        }

                        Menu.FIRST + 2 -> {
                            // The callback ignores the state it is given and calls
                            // refreshAuthState, which queries the state again and updates the row.
                            DemoAPI.sdk().clearAuth()
                            DemoAPI.sdk().checkAuthState { state: TdiAuthState, errMsg: String? ->
                                that.refreshAuthState()
                            }
                        }

                    }
                }
                sheet.tryShow()
            }

            "launch_wxa_with_short_link_from_clipboard" -> {
                val builder = MMAlertDialog.Builder(this)
                val editText = EditText(this)
                // The clipboard is read through ClipboardMonitor. A null clip leaves the field
                // empty and at its default text size.
                val clipboard = applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipboardMonitor.getPrimaryClip(clipboard)
                clipData?.let {
                    // Only the first clip item is used; null text becomes an empty string.
                    editText.setText(it.getItemAt(0)?.text ?: "")
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
                }
                val layoutValue = LinearLayout(this)
                val checkBox = CheckBox(this)
                layoutValue.orientation = LinearLayout.VERTICAL
                // Padding is in raw pixels, while the margins below are converted from dp.
                layoutValue.setPadding(30, 30, 30, 30)
                layoutValue.addView(editText)
                val title = TextView(this)
                title.text = "启动前是否弹确认框:"

                val tmpWL = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // dpToPx scales by screen density; at density 2.75, 16 dp gives 44 px.
                tmpWL.topMargin = dpToPx(this, 16)
                layoutValue.addView(title, tmpWL)
                val wl = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                wl.topMargin = dpToPx(this, 4)
                layoutValue.addView(checkBox, wl)
                builder.setView(layoutValue)
                builder.setPositiveBtnText("确认")
                builder.setNegativeBtnText("取消")
                val that = this
                // The dialog is dismissed before launching. The typed link and the checkbox state
                // are passed to launchWxaByShortLink, and its result is shown in a long toast.
                builder.setPositiveBtnListener { dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.dismiss()
                    DemoAPI.sdk().launchWxaByShortLink(
                        that,
                        editText.text.toString(),
                        checkBox.isChecked
                    ) { link, result, phaseResult ->
                        Toast.makeText(
                            that,
                            "launchWxaByShortLink link=[$link] errorCode=[${result.code}] launchPhaseResult=[${phaseResult ?: ""}]",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                builder.setNegativeBtnListener { dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.dismiss()
                }
                builder.create().show()
            }

            "set_max_wxa_running_process_num" -> {
                // Five items get ids 1 to 5, matching their labels. The selected id is passed
                // unchanged as the maximum process count.
                val sheet = MMBottomSheet(this, 1, false)
                sheet.setOnCreateMenuListener { menu ->
                    for (i in 1..5) {
                        menu.add(i, i.toString())
                    }
                }
                sheet.setOnMenuSelectedListener { item, detail ->
                    DemoAPI.sdk().setWxaProcessMaxCount(item.itemId)
                }
                sheet.tryShow()
            }

            "pref_key_launch_with_qrcode_raw_data" -> {
                // Launches from fixed QR raw data with both trailing arguments null; no result is
                // handled here.
                DemoAPI.sdk().launchByQRRawData(
                    this,
                    "https://mp.weixin.qq.com/a/wDqchLjEQuQ8rfzn92-S?v=2",
                    null,
                    null
                )
            }

            "pref_key_launch_with_qrcode_raw_data_wx_official_account" -> {
                // Same call as above with a different fixed QR string.
                DemoAPI.sdk().launchByQRRawData(
                    this,
                    "http://weixin.qq.com/r/l65dRZfEgMr-rdMm9-uF",
                    null,
                    null
                )
            }

            "pref_key_scan_code" -> {
                // The launch result is only logged, with the app id, version type and timestamp.
                DemoAPI.sdk().launchByQRScanCode(this) { appId, versionType, timestamp, result ->
                    AppLogger.INSTANCE.log(
                        TAG,
                        "launchByQRScanCode onLaunchResult appId:$appId versionType:$versionType timestamp:$timestamp result:$result"
                    )
                }
            }

            "pref_key_set_wxa_background_audio_enabled" -> {
                // The row's checked state is pushed to the SDK. On resume, syncCheckBoxPreferences
                // sets the row back from the SDK's value.
                DemoAPI.sdk().getWxaBackgroundAudioApi()
                    .setBackgroundAudioEnabled((preference as CheckBoxPreference).isChecked)
            }

            "pref_key_set_is_debug_ip" -> {
                // Same pattern as the audio row: the checkbox value goes to the debug API and is
                // read back on resume.
                DemoAPI.sdk().getDebugApi().setIsDebugIP((preference as CheckBoxPreference).isChecked)
            }

            "pref_key_debug_xweb" -> {
                // The eight item ids, 0 to 7, are passed unchanged to debugXWeb as its mode
                // argument.
                val sheet = MMBottomSheet(this, 1, false)
                sheet.setOnCreateMenuListener { menu ->
                    menu.add(0, "enable local debug")
                    menu.add(1, "show version")
                    menu.add(2, "check update")
                    menu.add(3, "inspector")
                    menu.add(4, "clear version")
                    menu.add(5, "update config")
                    menu.add(6, "debug xweb")
                    menu.add(7, "disable local debug")
                }
                val that = this
                sheet.setOnMenuSelectedListener { item, detail ->
                    when (item.itemId) {
                        // All eight ids are listed explicitly, so any other id would be ignored.
                        0, 1, 2, 3, 4, 5, 6, 7 -> {
                            DemoAPI.sdk().getDebugApi().debugXWeb(that, item.itemId)
                        }

                    }
                }
                sheet.tryShow()
            }
        }
        return true
    }

    /**
     * A long press on the list row prefetches for a fixed app id with a null path and consumes the
     * event. Other keys fall through to the superclass.
     */
    override fun onPreferenceTreeLongClick(
        preferenceScreen: IPreferenceScreen?,
        preference: Preference?,
        view: View?
    ): Boolean {
        when (preference?.key) {
            "pref_wxa_list" -> {
                DemoAPI.sdk().getPrefetchApi().prefetchForAppIdAndPath(
                    "wx_placeholder_app_id",
                    null
                )
                return true
            }
        }
        return super.onPreferenceTreeLongClick(preferenceScreen, preference, view)
    }

    /**
     * Rounds density times dp to the nearest pixel; for example, 4 dp at density 1.5 gives 6.
     */
    private fun dpToPx(context: Context, @Dimension(unit = Dimension.DP) dp: Int): Int {
        return Math.round(context.getResources().getDisplayMetrics().density * dp)
    }

    /**
     * The SDK reports the state through a callback, so the row update is posted with
     * runOnUiThread.
     */
    private fun refreshAuthState() {
        DemoAPI.sdk().checkAuthState { state: TdiAuthState, errMsg: String? ->
            runOnUiThread {
                val pref = (preferenceScreen?.findPreference("pref_account_state")) as? IconPreference
                // If the account row is missing or not an IconPreference, nothing is changed.
                if (pref == null) {
                    return@runOnUiThread
                }
                when (state) {
                    TdiAuthState.WechatTdi_Auth_State_NoAuth -> {
                        pref.setDesc("未登录")
                    }

                    TdiAuthState.WechatTdi_Auth_State_Expired -> {
                        pref.setDesc("已过期($errMsg)")
                    }

                    TdiAuthState.WechatTdi_Auth_State_OK -> {
                        // In the OK state the row shows errMsg together with the user id from
                        // getTdiUserId.
                        pref.setDesc("已登录($errMsg)\n(${DemoAPI.sdk().getTdiUserId()} ！！！重要,请将该id记录以便于提供给官方定位问题！！！)")
                    }

                    TdiAuthState.WechatTdi_Auth_State_Dynamic_Pkg_Not_Loaded -> {
                        pref.setDesc("未加载动态包")
                    }

                    else -> {
                    }
                }
                // This runs for every state. For states not listed, the earlier description stays
                // but is made visible.
                pref.setDescVisibility(View.VISIBLE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded after the superclass so that LuggageActivityHelper sees requests
        // it started for this activity.
        LuggageActivityHelper.FOR(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity's helper entry and both listeners added in onPostCreate.
        LuggageActivityHelper.REMOVE(this)
        DemoAPI.sdk().removeWxaAppNavigateEventListener(this)
        DemoAPI.sdk().removeWxaAppCloseEventListener(this)
    }

    /**
     * Close events are only logged.
     */
    override fun onWxaAppClose(timestamp: Long, wxaAppId: String?) {
        AppLogger.INSTANCE.log(TAG, "onWxaAppClose appId:$wxaAppId, timestamp:$timestamp")
    }

    /**
     * Navigation between mini programs is only logged, with the source app, target app and
     * timestamp.
     */
    override fun onAppNavigateToApp(appIdFrom: String, appId: String, timestamp: Long) {
        AppLogger.INSTANCE.log(
            TAG,
            "onAppNavigateToApp from:" + appIdFrom + ", to:" + appId + ", timestamp:" + timestamp
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are forwarded in the same way as activity results.
        LuggageActivityHelper.FOR(this).onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * Copies the SDK's current values into the two checkbox rows, so they show SDK state rather
     * than any stored preference value.
     */
    private fun syncCheckBoxPreferences() {
        (preferenceScreen.findPreference("pref_key_set_is_debug_ip") as CheckBoxPreference).apply {
            isChecked = DemoAPI.sdk().getDebugApi().getIsDebugIP()
        }
        (preferenceScreen.findPreference("pref_key_set_wxa_background_audio_enabled") as CheckBoxPreference).apply {
            isChecked = DemoAPI.sdk().getWxaBackgroundAudioApi().isBackgroundAudioEnabled()
        }
    }

    /**
     * Runs on every return to the screen, so auth state and checkboxes reflect changes made
     * elsewhere, such as in a launched mini program.
     */
    override fun onResume() {
        super.onResume()
        refreshAuthState()
        syncCheckBoxPreferences()
    }

}
