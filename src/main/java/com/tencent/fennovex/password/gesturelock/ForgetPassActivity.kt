/*
 * Lets the user prove identity with an ID-card number so that a password can be reset. onCreate
 * wires up the input, the custom keyboard and a watcher, then calls prepareRequest, which asks the
 * safe-center service for an authen_session. The confirm button runs validateAndSubmit, which
 * checks that session and the number locally. The number is then encrypted and posted with the
 * session. On success, smsAuth runs with the returned session and mobile, its code and credential
 * go to the caller's receiver, and the page closes.
 */
package com.tencent.fennovex.password.gesturelock

import android.graphics.Color
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.res.AnimIds
import app.res.ColorIds
import app.res.LayoutIds
import app.res.StringIds
import app.res.ViewIds
import app.config.ServerUrls
import app.config.SingleLoginCodes
import coroutine.AppCoroutineScope
import app.dialog.DialogHelper
import dialog.DialogUtils
import dialog.OptionDialog
import encoding.ByteEncoder
import app.json.JsonObject
import app.result.ResultCodes
import idcard.IdCardUtils
import log.Logger
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.view.InputLayout
import com.tencent.fennovex.BaseActivity
import com.tencent.fennovex.api.ISafeCenterService
import com.tencent.fennovex.login.ILoginService
import com.tencent.fennovex.safecenter.auth.BaseAuther
import com.tencent.fennovex.widget.base.page.widget.ExtToolbar
import com.tencent.fennovex.widgetframework_impl.KToast
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import crypto.Encryptor
import kotlinx.coroutines.launch
import netreq.RequestBuilder
import net.garrobex.ResponseCallback
import page.state.WebPageState
import router2.ServiceLocator
import java.util.Locale

@Route(path = "/password/activity/password_forget")
class ForgetPassActivity : BaseActivity() {
  private val mComfirmBnt by lazy { findViewById<LinearLayout>(ViewIds.confirmButton) }
  private val mVerfyID by lazy { findViewById<EditText>(ViewIds.verifyId) }
  private val mCloseIcon by lazy { findViewById<ImageView>(ViewIds.closeIcon) }
  private val mTxtTip by lazy { findViewById<TextView>(ViewIds.tipText) }
  private val mMyKeyboard by lazy { findViewById<InputLayout>(ViewIds.keyboard) }
  private lateinit var mAnimShake: Animation
  /**
   * Stays null until prepareRequest succeeds; submitting before then shows an error dialog that
   * closes the page.
   */
  private var authenSession: String? = null
  private val kcookie by lazy { KCookieHelper.getCookieInfo() }
  /**
   * Read lazily from the extras; when absent, the SMS result is not delivered to anyone.
   */
  private val receiver: ResultReceiver? by lazy { intent?.extras?.getParcelable("callback") }

  private fun onConfirmClick(v: View) {
    validateAndSubmit()
  }

  private fun onClearClick(v: View) {
    mVerfyID.setText("")
  }

  private fun prepareRequest() {
    AppCoroutineScope.scope().launch {
      val safeCenterService = ServiceLocator.get(ISafeCenterService::class.java)
      val result = safeCenterService.fupmaPrepareModifyPassword(this@ForgetPassActivity, 2, intArrayOf(14, 21))

      // The service result is cast to a Pair of an Int code and a String body; any other shape
      // throws here.
      val (status, msg, data) = ResultCodes.create((result as Pair<*, *>).first as Int, result.second as String)
      if (status == 0 && data != null) {
        authenSession = (data as JsonObject).optString("authen_session")
      } else if (SingleLoginCodes.isConflictCode(status.toString())) {
        ServiceLocator.get(ILoginService::class.java).loginFull(
            this@ForgetPassActivity,
            SingleLoginCodes.getConflictMessage(),
            ""
        ) { isLoggedIn, status, err, payload -> onLoginResult(isLoggedIn, status, err, payload) }
        // The page closes right after starting the login, so a conflict never leaves this page
        // open.
        finish()
      } else {
        errorTipAndFinish(msg)
      }
    }
  }

  // The login result needs no handling; this page is closed right after the login starts.
  private fun onLoginResult(isLoggedIn: Boolean, status: Int, err: String?, payload: Any?) {

  }

  private fun validateAndSubmit() {
    val session = authenSession
    if (session == null) {
      Logger.error("error, authenSession is null...")
      errorTipAndFinish("网络请求异常，请稍后再试")
      return
    }

    val idNumber = mVerfyID.text.toString()
    if (TextUtils.isEmpty(idNumber)) {
      mTxtTip.setTextColor(Color.RED)
      mTxtTip.text = "请输入身份信息"
      mTxtTip.startAnimation(mAnimShake)
      return
    }

    // Lengths 15 and 18 or more pass this check; for example 16 or 17 is rejected, while 19 goes
    // through.
    if (idNumber.length < 18 && idNumber.length != 15) {
      mTxtTip.setTextColor(Color.RED)
      mTxtTip.text = "身份证位数不正确"
      mTxtTip.startAnimation(mAnimShake)
      return
    }

    // The checksum is tested only for exactly 18 characters with no '*', so 15-digit and masked
    // numbers skip it.
    if (idNumber.length == 18 && idNumber.indexOf('*') < 0) {
      val safeNumber = idNumber.uppercase(Locale.getDefault())
      if (!IdCardUtils.isValid(safeNumber)) {
        mTxtTip.setTextColor(Color.RED)
        mTxtTip.text = "身份证信息不合法"
        mTxtTip.startAnimation(mAnimShake)
        return
      }
    }

    // Upper-casing makes a lowercase check letter match the form used when validating.
    commitIdRequst(session, idNumber.uppercase(Locale.getDefault()))
  }

  private fun commitIdRequst(session: String, idNumber: String) {
    val body = HashMap<String, Any?>().apply {
      // The session string is parsed into a map so that it nests as a JSON object, not as a quoted
      // string.
      put("authen_session", JsonUtils.parseMap(session))
      put("authen_param", HashMap<String, Any>().apply {
        put("cre_id_authen_param", HashMap<String, Any?>().apply {
          // The UTF-8 bytes of the number are encrypted, then ByteEncoder turns the ciphertext
          // into a string field.
          val encrypted = Encryptor.getInstance().encrypt(idNumber.toByteArray(Charsets.UTF_8))
          put("cre_id", ByteEncoder().encode(encrypted))
        })
      })
    }

    // Cookies come from the lazily read cookie info; the toast and loading helpers are bound to
    // this activity.
    RequestBuilder.factory.create()
      .setHost(ServerUrls.baseUrl)
      .setCookies(kcookie.toMap())
      .setRequestHook(KToast(this))
      .setDomainStrategy(KLoading(this))
      .setIgnoreCodes(listOf("1613590514", "1613590513"))
      .postParams(
        "/fbp/fund/v1/fund.fusec_authen_vo.FusecAuthenVo.FavAuthenCommit",
        body,
        object : ResponseCallback {
          override fun onResponse(code: Int, header: Map<String, String>, body: String) {
            val (status, msg, data) = ResultCodes.create(code, body)
            if (status == 0 && data != null) {
              val dataJson = data as JsonObject
              val newSession = dataJson.optString("authen_session")
              // The !! throws if session_attach is missing; if the SMS attach is missing,
              // toString() turns the null into the text "null".
              val sessionAttach = dataJson.getJsonObject("session_attach")!!.getJsonObject("sms_vercode_session_attach")
              val mobile = sessionAttach?.optString("mobile").toString()
              AppCoroutineScope.scope().launch {
                val safeCenterService = ServiceLocator.get(ISafeCenterService::class.java)
                val result = safeCenterService.smsAuth(this@ForgetPassActivity, newSession, mobile)
                val authResult = ResultCodes.create((result as Pair<*, *>).first as Int, result.second.toString())
                val (code, _, data) = authResult
                // Codes 0 and 1000 are not treated as errors. Any other code shows a dialog, but
                // the code is still sent to the receiver and the page still finishes.
                if (code != 0 && code != 1000) {
                  DialogHelper.showConfirm(this@ForgetPassActivity, "温馨提示", BaseAuther.formatResult(authResult), "确定")
                }
                receiver?.let {
                  val bundle = Bundle()
                  // The credential is null when data is null; a non-object data value would fail
                  // the cast.
                  bundle.putString("authen_credential", (data as JsonObject?)?.optString("authen_credential"))
                  it.send(code, bundle)
                }
                finish()
              }
            } else {
              // A failed commit only shows a toast, leaving the page open so the user can retry.
              android.widget.Toast.makeText(this@ForgetPassActivity, msg, android.widget.Toast.LENGTH_SHORT).show()
            }
          }
        }
      )
  }

  /**
   * The dialog's OK item closes the page, so each caller of this method ends the screen.
   */
  private fun errorTipAndFinish(msg: String?) {
    val okItem = OptionDialog(null, Color.BLUE, StringIds.ok, true) {
      finish()
    }
    DialogUtils.show(this, StringIds.dialogTitle, msg, okItem)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(LayoutIds.forgetPass)
    val toolbar = findViewById<ExtToolbar>(ViewIds.toolbar)

    toolbar.bindState(this, WebPageState().apply {
      isFloating.value = shouldApplyEdgeToEdge()
      canGoForward.value = false
      loadStatus.value = "always"
    })
    mMyKeyboard.apply {
      // Binds the custom keyboard to the ID field so its key presses edit that text.
      setImeMode(1)
      setEditText(mVerfyID)
    }
    mCloseIcon.visibility = View.GONE
    mAnimShake = AnimationUtils.loadAnimation(this, AnimIds.shake)
    mVerfyID.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) { /* Not used */
      }

      override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) { /* Not used */
      }

      // Every edit resets the tip to the normal colour and text. The clear icon and the confirm
      // button are shown or enabled only while the field is non-empty.
      override fun afterTextChanged(editable: Editable) {
        mTxtTip.setTextColor(resources.getColor(ColorIds.tipNormal))
        mTxtTip.setText(StringIds.idTip)
        mCloseIcon.visibility = if (TextUtils.isEmpty(mVerfyID.text.toString())) View.GONE else View.VISIBLE
        mComfirmBnt.isEnabled = !TextUtils.isEmpty(mVerfyID.text.toString())
      }
    })
    // Runs the watcher once, so the confirm button starts disabled and the clear icon starts
    // hidden.
    mVerfyID.setText("")
    mComfirmBnt.setOnClickListener(::onConfirmClick)
    mCloseIcon.setOnClickListener(::onClearClick)
    // Called last, once the views exist, because its failure path opens a dialog on this page.
    prepareRequest()
  }

  companion object
}
