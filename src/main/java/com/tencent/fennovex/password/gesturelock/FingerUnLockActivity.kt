/*
 * Hosts a BioVerifyFragment under a toolbar and reports cancellation to the ResultReceiver passed
 * in the "callback" extra. The "auth" extra controls whether the back press is allowed. It is also
 * reported as "modify" or "verify" in the page-open statistics event sent from onCreate. Both the
 * allowed back press and the toolbar's left icon send the cancel code with a null bundle.
 */
package com.tencent.fennovex.password.gesturelock

import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import app.res.LayoutIds
import app.res.ViewIds
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.BaseActivity
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.widget.base.page.widget.ExtToolbar
import jsbridge.ErrorCodeSource
import page.state.WebPageState

@Route(path = "/password/activity/fingerprint_login")
class FingerUnLockActivity: BaseActivity() {
  /**
   * Read lazily from the intent; a missing extra gives 0, which counts as verify mode.
   */
  private val mAuth: Int by lazy {
    intent.getIntExtra("auth", 0)
  }
  private val mtaReporter = LctMTAReporter("/app/lct/pages/bioVerify")
  private var callbackReceiver: ResultReceiver? = null

  /**
   * When mAuth is not 1 the back press is swallowed, so the page stays open and no cancel is sent.
   */
  override fun onBackPressed() {
    if (mAuth == 1) {
      super.onBackPressed()
      callbackReceiver?.send(ErrorCodeSource.cancelCode(), null)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(LayoutIds.fingerUnlock)
    callbackReceiver = intent.getParcelableExtra("callback")

    val toolbar = findViewById<ExtToolbar>(ViewIds.toolbar)
    toolbar.bindState(this, WebPageState().apply {
      referrer.value = "身份验证"
      isFloating.value = shouldApplyEdgeToEdge()
      canGoForward.value = false
    })
    toolbar.setLeftIconClickListener { onNavigationClick(it) }

    val transaction = supportFragmentManager.beginTransaction()

    transaction.add(ViewIds.fragmentContainer, BioVerifyFragment())
    transaction.commit()
    // Attaches the fragment synchronously, before the rest of onCreate runs.
    supportFragmentManager.executePendingTransactions()

    mtaReporter
      .withVParam1(if (KCookieHelper.isLoggedIn()) "login" else "normal")
      .withVParam2(if (mAuth == 1) "modify" else "verify")
      .browse("app_native.bio_verify.open_page", "app_native.bio_verify.switch_more")
  }

  /**
   * Notifies the caller only; the activity itself is not finished here.
   */
  private fun onNavigationClick(v: View){
    callbackReceiver?.send(ErrorCodeSource.cancelCode(), null)
  }
}
