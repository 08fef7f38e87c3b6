/*
 * Lets the user turn on face payment (type 33) or fingerprint payment (type 34), or turn both off,
 * and reports one result code back to a suspended caller. chooseBioAuth starts the activity with a
 * ResultReceiver extra and suspends until that receiver is sent. The activity keeps resultCode,
 * which starts at 1000 and only becomes 0. It sends that code from the toolbar, back press or
 * final destroy, then clears the receiver so only the first send reaches the caller. Item taps run
 * suspend enable and disable calls on an app-wide coroutine scope, then re-read each item's
 * checked state from LanvaRexAuth.
 */
package com.tencent.fennovex.safecenter.auth.chooser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.BaseActivity
import com.tencent.fennovex.safecenter.auth.ActiveScene
import com.tencent.fennovex.safecenter.auth.BaseAuther
import com.tencent.fennovex.safecenter.auth.BiometricAuther
import com.tencent.fennovex.safecenter.auth.DeActiveScene
import com.tencent.fennovex.widget.base.page.widget.ExtToolbar
import listener.ItemClickListener
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import res.IdRes
import res.LayoutIds
import app.attrs2.AuthTypes
import app.dialog.DialogHelper
import app.result.ResultCodes
import app.toast.ToastHelper
import analytics.ReporterHub
import lanvarex.LanvaRexAuth
import page.state.WebPageState
import app.voice.OptionItem
import app.voice.SpacingItemDecoration
import app.voice.VoiceAdapter
import coroutine.AppCoroutineScope

class BioChooserActivity : BaseActivity() {

    companion object {
        /**
         * Returns whatever code the activity later sends through the receiver; the caller stays
         * suspended until then.
         */
        suspend fun chooseBioAuth(context: Context): Int {
            return suspendCoroutine {
                context.startActivity(Intent(context, BioChooserActivity::class.java).apply {
                    // The receiver travels as the "callback" extra and is read back in
                    // initViewData. A null handler means onReceiveResult runs directly on the
                    // thread that calls send.
                    putExtra("callback", object : ResultReceiver(null) {
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                            // Resuming twice would throw, so this relies on the activity nulling
                            // resultReceiver after its first send.
                            it.resume(resultCode)
                        }
                    })
                })
            }
        }

    }

    /**
     * Lazy, so findViewById runs on first use after setContentView in onCreate, not at
     * construction.
     */
    private val recyclerViewLazy = lazy { findViewById<RecyclerView>(IdRes.recyclerView) }
    private val recyclerView: RecyclerView get() = recyclerViewLazy.value

    private var resultReceiver: ResultReceiver? = null
    /**
     * Stays 1000 unless the close item is tapped or an enable call returns 0; whichever value it
     * holds at send time reaches chooseBioAuth.
     */
    var resultCode: Int = 1000

    private fun initViewData() {
        // Reads the same receiver again after recreation, because it lives in the launching
        // intent.
        resultReceiver = intent?.getParcelableExtra("callback")
        val toolbarV: ExtToolbar = findViewById(IdRes.toolbar)
        val state = WebPageState().apply {
            isFloating.value = shouldApplyEdgeToEdge()
            canGoForward.value = false
        }
        toolbarV.bindState(this, state)
        // The back icon only reports the code; it does not finish the activity.
        toolbarV.setLeftIconClickListener {
            sendResultOnClick(it)
        }

        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager
        // 33 and 34 are the auth types checked with LanvaRexAuth; -1 marks the close item, which
        // starts checked only when neither type is available.
        val testData = listOf(
            OptionItem(
                "面容支付",
                "用于交易验证，仅对本机有效",
                LanvaRexAuth.isAvailable(33),
                33
            ),
            OptionItem(
                "指纹支付",
                "用于交易验证，仅对本机有效",
                LanvaRexAuth.isAvailable(34),
                34
            ),
            OptionItem(
                "关闭",
                "",
                !LanvaRexAuth.isAvailable(33) && !LanvaRexAuth.isAvailable(
                    34
                ),
                -1
            ),
        )
        // The adapter holds testData itself, so changing an item's checked flag and notifying
        // redraws the list.
        val adapter = VoiceAdapter(testData)
        recyclerView.addItemDecoration(SpacingItemDecoration(2))
        recyclerView.adapter = adapter
        adapter.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The coroutine is launched on AppCoroutineScope, not on this activity, so
                // suspended auth calls continue outside its lifecycle.
                AppCoroutineScope.getScope().launch {
                    testData[position].run {
                        // The close item disables every available type. resultCode is set to 0
                        // before either call, whatever their outcome.
                        if (value == -1) {
                            //手动关闭
                            resultCode = 0
                            // Each type is disabled only if currently available, so when both are
                            // on, this block and the next both run.
                            if (LanvaRexAuth.isAvailable(33)) {
                                val closeResult = BiometricAuther.deactive(
                                    33,
                                    DeActiveScene.jsApi
                                )
                                // A null message becomes an empty string before it is reported or
                                // shown.
                                val rCode = ResultCodes.create(
                                    closeResult.first,
                                    closeResult.second.orEmpty()
                                )
                                // A first value of 0 means success; the second value is the
                                // message that is reported and shown.
                                if (rCode.first == 0) {
                                    ToastHelper.showSuccess("面容支付关闭成功")
                                } else {
                                    ReporterHub.reportError(
                                        KModule.securityCenter,
                                        "DeActive",
                                        rCode.second
                                    )
                                    DialogHelper.showConfirm(
                                        this@BioChooserActivity,
                                        "温馨提示",
                                        rCode.second,
                                        "确定"
                                    )
                                }

                            }
                            // Same handling for fingerprint, independent of the face result, so
                            // one can succeed while the other fails.
                            if (LanvaRexAuth.isAvailable(34)) {
                                val closeResult = BiometricAuther.deactive(
                                    34,
                                    DeActiveScene.jsApi
                                )
                                val rCode = ResultCodes.create(
                                    closeResult.first,
                                    closeResult.second.orEmpty()
                                )
                                if (rCode.first == 0) {
                                    ToastHelper.showSuccess("指纹支付关闭成功")
                                } else {
                                    ReporterHub.reportError(
                                        KModule.securityCenter,
                                        "DeActive",
                                        rCode.second
                                    )
                                    DialogHelper.showConfirm(
                                        this@BioChooserActivity,
                                        "温馨提示",
                                        rCode.second,
                                        "确定"
                                    )
                                }
                            }
                            // Return here so the enable path below never runs for the close item.
                            refreshItemStates(testData)
                            adapter.notifyDataSetChanged()
                            return@launch
                        }
                        //先开启新的
                        val authResult =
                            BiometricAuther.active(
                                this@BioChooserActivity,
                                value,
                                ActiveScene.jsApi
                            )
                        // value is the tapped type; a result of 0 means it was enabled.
                        val result =
                            ResultCodes.create(authResult.first, authResult.second.orEmpty())
                        // On success the other type is disabled with the autoClose scene, so at
                        // most one stays on. For example, enabling 34 then disables 33.
                        if (result.first == 0) {
                            ToastHelper.showSuccess("${AuthTypes.getAuthTypeName(value)}开启成功")
                            resultCode = 0
                            if (value == 33) {
                                //关闭指纹支付
                                BiometricAuther.deactive(
                                    34,
                                    DeActiveScene.autoClose
                                )
                            } else {
                                //关闭面容支付
                                BiometricAuther.deactive(
                                    33,
                                    DeActiveScene.autoClose
                                )
                            }
                        } else if (result.first != 1000) {
                            // Reached only for codes other than 0 and 1000. A 1000 result shows no
                            // dialog and leaves resultCode unchanged.
                            DialogHelper.showConfirm(
                                this@BioChooserActivity,
                                "温馨提示",
                                BaseAuther.formatResult(result),
                                "确定"
                            )
                        }
                        // Item states are re-read from LanvaRexAuth after every outcome, so checks
                        // match the real state, not the tap.
                        refreshItemStates(testData)
                        // Every item's checked flag may have changed, including the close item, so
                        // the whole list is redrawn.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })

    }

    private fun sendResultOnClick(view: View) {
        // Sends the current code once; later clicks send nothing. The view argument is not used.
        resultReceiver?.send(resultCode, null)
        resultReceiver = null
    }

    /**
     * Uses the same rule as the initial list. For example, with only 33 available, face is
     * checked, fingerprint is unchecked and close is unchecked.
     */
    fun refreshItemStates(testData: List<OptionItem>) {
        testData.forEach {
            if (it.value == -1)
                it.checked = !LanvaRexAuth.isAvailable(33) &&
                        !LanvaRexAuth.isAvailable(34)
            else
                it.checked = LanvaRexAuth.isAvailable(it.value)
        }
    }

    /**
     * Sends before super, since super.onBackPressed finishes the activity.
     */
    override fun onBackPressed() {
        resultReceiver?.send(resultCode, null)
        resultReceiver = null
        super.onBackPressed()
    }

    override fun onDestroy() {
        // On a configuration change the recreated activity reads the same receiver from the
        // intent, so sending here would resume the caller while the chooser is still open.
        if (!isChangingConfigurations) {
            resultReceiver?.send(resultCode, null)
            resultReceiver = null
        }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViewData must come after setContentView, because its findViewById calls and the lazy
        // recyclerView need the inflated layout.
        setContentView(LayoutIds.bioChooser)

        initViewData()
    }
}
