/*
 * Bottom-anchored, screen-wide dialog that collects a fixed-length code through an InputLayout,
 * mirrors it in a PswInputView, and checks it with a caller-supplied suspend strategy once every
 * box is filled. The strategy runs on the given coroutine context, and the first value of its
 * Triple picks the outcome. 0 dismisses the dialog and reports the third value along with the
 * input, -1 dismisses and cancels, and any other value shows the second value as an error and
 * clears the input after the shared reset delay. showAndAwait wraps the dialog in a suspension
 * that resumes with the listener's result.
 */
package com.cybelio.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.tencent.fennovex.widgetframework_impl.dialog.BaseDialog
import app.display.DisplayUtils
import input.PasswordWatcher
import app.resources.AnimRes
import app.resources.IdRes
import app.resources.LayoutRes2
import app.resources2.ResultCallback
import coroutine.AppCoroutineScope
import com.cybelio.view.InputLayout
import com.cybelio.view.PswInputView
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 输入密码框
 */
class IDCardInputDlg constructor(
    context: Context,
    resId: Int,
    private val title: String,
    private val subText: String,
    mode: Int,
    strategy: suspend (String) -> Triple<Int, String, Pair<*, *>?>,
    strategyContext: CoroutineContext,
    listener: ResultCallback,
) : BaseDialog(context, resId) {
    private val mode: Int

    /**
     * 密码是否完成回调
     */
    val callback: ResultCallback

    /**
     * 协程上下文
     */
    private val ctx: CoroutineContext
    private val cb: suspend (String) -> Triple<Int, String, Pair<*, *>?>

    companion object {
        suspend fun showAndAwait(
            activity: Context,
            resId: Int,
            title: String,
            subText: String,
            cb: suspend (pass: String) -> Triple<Int, String, Pair<*, *>?>,
            ctx: CoroutineContext,
        ): DialogResult {
            // The coroutine resumes through the listener, with Done on completion or Cancel on
            // close or a -1 result; mode 2 makes the view show the newest character for a moment.
            return suspendCoroutine { continuation ->
                val dialog = IDCardInputDlg(activity, resId, title, subText, 2, cb, ctx, object : ResultCallback {
                    override fun onPasswordComplete(pwd: String, result: Pair<*, *>) {
                        continuation.resume(DialogResult.Done(pwd, result))
                    }

                    override fun cancel() {
                        continuation.resume(DialogResult.Cancel)
                    }
                })
                dialog.show()
            }
        }
    }

    /**
     * 上一次输入的密码
     */
    private var pswLast: String? = null

    /**
     * 用户已点击关闭
     */
    private var closed = false

    /**
     * Lazy, so the lookup waits until setContentView in onCreate has run; initUI and the error
     * handler share this one lookup.
     */
    private val _subTextView: TextView by lazy {
        findViewById(IdRes.subTextView)
    }

    /**
     * 初始化控件
     */
    private fun initUI() {

        val dlg = this
        //关闭页面
        findViewById<ImageView>(IdRes.closeButton).setOnClickListener { v ->
            closed = true
            // Setting closed before dismiss lets a strategy call that is still running drop its
            // result.
            dlg.dismiss()
            callback.cancel()
        }
        //更改名称
        findViewById<TextView>(IdRes.titleView).setText(title)
        _subTextView.text = subText
        val pswInputView = findViewById<PswInputView>(IdRes.pswInputView)
        pswInputView.setMode(mode)
        val inputLayout = findViewById<InputLayout>(IdRes.inputLayout)
        inputLayout.setImeMode(1)
        inputLayout.setListener(object : PasswordWatcher {
            // Input counts as an addition unless the previous text contains it: "12" to "123" adds
            // and may show the 3, while "123" to "12" deletes and shows nothing; the first change,
            // with pswLast null, counts as an addition.
            override fun onInputChange(pwd: String) {
                //加减密码
                pswInputView.setPassword(pwd, pswLast?.contains(pwd) != true)
                pswLast = pwd
                val length = pwd.length
                val maxLength = pswInputView.getMaxLength()
                // Validation starts only when the length equals maxLength, so each completed entry
                // launches one strategy call.
                if (length == maxLength) {
                    //密码输入完成
                    val errorTip: (error: String) -> Unit = { error ->
                        //效验不通过
                        _subTextView.setTextColor(Color.RED)
                        _subTextView.text = error
                        val anim = AnimationUtils.loadAnimation(inputLayout.context, AnimRes.errorAnim)
                        _subTextView.startAnimation(anim)
                        inputLayout.handler.postDelayed({
                            // The reset waits PswInputView.errorResetDelay, so the label and the
                            // view's red marks clear together.
                            inputLayout.clearText()
                            _subTextView.setTextColor(Color.GRAY)
                            _subTextView.text = subText
                        }, PswInputView.errorResetDelay) //延迟一秒再清空
                    }
                    AppCoroutineScope.mainScope().launch {
                        // The strategy runs on ctx, while its result is handled back on the main
                        // scope, where the views can be touched.
                        val strategyResult = withContext(ctx) {
                            cb.invoke(pwd)
                        }
                        // After the close button has already resumed showAndAwait with Cancel,
                        // acting on the result would resume it a second time.
                        if (closed) return@launch
                        when (strategyResult.first) {
                            0 -> { //成功
                                dismiss()
                                // The third value must be non-null on success; the !! throws
                                // otherwise.
                                this@IDCardInputDlg.callback.onPasswordComplete(pwd, strategyResult.third!!)
                            }

                            -1 -> { //取消
                                dismiss()
                                this@IDCardInputDlg.callback.cancel()
                            }

                            else -> { //效验失败
                                errorTip.invoke(strategyResult.second)
                                // On a failed check both the label and the boxes show the error
                                // state.
                                pswInputView.showError(strategyResult.second)
                            }
                        }
                    }
                }
            }
        })
    }

    override fun createWindowParams(window: Window): WindowManager.LayoutParams {
        val wlp = window.attributes
        wlp.gravity = Gravity.BOTTOM
        // The dialog takes the full screen width from DisplayUtils and is pinned to the bottom.
        val windowManagerWidth = DisplayUtils.getScreenWidth(context)
        wlp.width = windowManagerWidth
        return wlp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //加载对话框布局
        setContentView(LayoutRes2.idCardInputDlg)
        initUI()
    }

    /**
     * The constructor values are stored here, before onCreate runs, so initUI can read them.
     */
    init {
        this.ctx = strategyContext
        this.mode = mode
        this.cb = strategy
        this.callback = listener
    }
}
