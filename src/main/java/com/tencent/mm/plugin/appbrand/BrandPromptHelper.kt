/*
 * Shows a short capsule-shaped text prompt near the top of a mini program runtime's window, then
 * removes it. requestPrompt starts a coroutine in a per-call MainScope, which the runtime's
 * destroy callback cancels. The coroutine first checks the host config and the app's launch
 * response off the main thread. On the main thread, runPrompt then builds a TextView backed by
 * CapsuleBackgroundDrawable, adds it to a global overlay, waits for a pre-draw pass and moves it
 * to the capsule area. It then fades it in, waits for the runtime's dismiss signal plus two
 * seconds, fades it out and removes it. Each wait is a cancellable suspension, so cancelling the
 * scope stops the sequence at whichever step it has reached.
 */
package com.tencent.mm.plugin.appbrand

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.luggage.wxa.dg.AppLaunchEvent
import com.tencent.luggage.wxa.dg.PromptConfig
import com.tencent.luggage.wxa.ev.LifecycleHelper
import com.tencent.luggage.wxa.ge.AppRuntime
import com.tencent.luggage.wxa.hh.EventLooper
import com.tencent.luggage.wxa.os.WxaRuntimeManager
import com.tencent.luggage.wxa.standalone_open_runtime.ui.AppBrandPage
import com.tencent.luggage.wxa.standalone_open_runtime_sdk.R
import com.tencent.luggage.wxa.sw.AppContextHolder
import com.tencent.luggage.wxa.sw.AppTypes
import com.tencent.luggage.wxa.sw.Log2
import com.tencent.mm.sdk.event.IListener
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object BrandPromptHelper {
    private object PromptTexts {
        private val programPromptsZh = arrayOf("正在访问微信小程序", "正在访问微信小游戏")
        private val gamePromptsZh = arrayOf("正在存取 WeChat 小程式", "正在存取 WeChat 小遊戲")
        private val promptsEn = arrayOf("Accessing WeChat Mini Program", "Accessing WeChat Mini Game")

        /**
         * The text set is chosen by checking AppTypes.isMiniProgram() first, then isGame(), and
         * otherwise using the third array. Within the set, index 1 is used when game is true and
         * index 0 otherwise, so a game runtime where only isGame() holds gets gamePromptsZh[1].
         */
        fun getPromptText(game: Boolean) = (if (AppTypes.isMiniProgram())
            programPromptsZh
        else if (AppTypes.isGame())
            gamePromptsZh
        else
            promptsEn).let { arr -> if (game) arr[1] else arr[0] }
    }

    /**
     * Fills a rounded rectangle whose radius is half the shorter side, giving a capsule, and gives
     * the host view a matching outline so its elevation shadow follows the same shape.
     */
    private class CapsuleBackgroundDrawable : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(AppContextHolder.context(), R.color.BG_2)
        }
        private var cornerRadius = 0F
        private val rect = RectF()

        override fun draw(canvas: Canvas) {
            // The radius stays 0 until the first onBoundsChange, so nothing is drawn before the
            // drawable has bounds.
            if (cornerRadius <= 0) return
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        }

        override fun setAlpha(alpha: Int) {
            // do nothing
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            // do nothing
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }

        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            // For example, 200x40 bounds give a radius of 20, which makes both ends fully round;
            // max keeps the radius from going negative.
            cornerRadius = max(0F, min(bounds.width(), bounds.height()) / 2F)
            rect.set(bounds)
            // The outline provider is replaced only when the callback is a View, as it is when
            // this drawable is a view background, and it is set again on every bounds change.
            val outlineHost = (callback as? View) ?: return
            outlineHost.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setEmpty()
                    if (cornerRadius <= 0) return
                    outline.setRoundRect(bounds, cornerRadius)
                }
            }
        }
    }

    /**
     * onShow runs on the main thread only if both checks pass, and onDismiss runs after the
     * fade-out. If the runtime is destroyed first, the scope is cancelled and onDismiss is not
     * called.
     */
    fun requestPrompt(rt: AppRuntime, onShow: () -> Unit, onDismiss: () -> Unit) {
        val scope = MainScope()
        LifecycleHelper.lifecycle(rt) {
            doOnDestroy {
                if (scope.isActive) {
                    Log2.d(TAG, "cancel")
                    scope.cancel()
                }
            }
        }

        scope.launch {
            // This check can suspend until the matching launch event arrives, so it runs off the
            // main thread.
            val canShow = withContext(Dispatchers.Default) {
                runShowCheck(rt)
            }
            if (!canShow) return@launch
            onShow()
            withContext(Dispatchers.Main) {
                runPrompt(rt, onDismiss)
            }
        }
    }

    private suspend fun runShowCheck(rt: AppRuntime): Boolean {
        val promptConfig = PromptConfig.get()
        // 检查宿主是否允许显示
        val forHost = promptConfig.forHost
        // 检查该小程序是否允许显示
        val forApp = rt.checkCanShow()

        // The prompt is shown only when both the host config and the app's launch response allow
        // it.
        val canShow = forHost && forApp

        Log2.d(
            TAG, "showBrandPromptIfNeed, checkCanShow:$canShow, forHost:$forHost, forApp:$forApp"
        )

        return canShow
    }

    /**
     * The steps must stay in this order. The view has to be attached before awaitPreDraw can fire,
     * and the capsule offset is read only after a layout pass, when the views' top values are
     * valid.
     */
    private suspend fun runPrompt(rt: AppRuntime, onDismiss: () -> Unit) {
        val view = TextView(rt.context).apply {
            setTextColor(
                ContextCompat.getColor(AppContextHolder.context(), R.color.black_color)
            )
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            setLineSpacing(0F, 1F)
            text = PromptTexts.getPromptText(rt.isGame)

            val sizeX = AppContextHolder.resources().getDimensionPixelSize(R.dimen.Edge_3A)
            val sizeY = AppContextHolder.resources().getDimensionPixelSize(R.dimen.Edge_2A)
            setPadding(sizeX, sizeY, sizeX, sizeY)
            background = CapsuleBackgroundDrawable()
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                // This placeholder margin is used only until the capsule offset replaces it after
                // the first pre-draw.
                topMargin = rt.uiState.statusBar?.height ?: 0
            }
            // The view starts fully transparent so it stays invisible until fadeIn runs.
            alpha = 0F
            elevation = AppContextHolder.resources().getDimensionPixelSize(R.dimen.Edge_A).toFloat()
        }

        PromptOverlays.GlobalPromptContainer.add(rt, view)

        awaitPreDraw(view)
        val offset = computeCapsuleOffset(rt)

        (view.layoutParams as FrameLayout.LayoutParams).topMargin = offset
        // The new margin takes effect only once the view is laid out again.
        view.requestLayout()

        fadeIn(view)
        // The prompt stays visible until the runtime signals dismiss, then for another 2000 ms.
        awaitDismiss(rt)

        delay(2000L)
        fadeOut(view)

        // Posting moves the onDismiss call and the removal to a later main-loop pass, after the
        // fade-out's end callback has returned.
        view.post {
            onDismiss()
            view.visibility = View.GONE
            (view.parent as? ViewGroup)?.removeView(view)
        }
    }

    /**
     * A cached runtime entry answers at once, and an entry with no launch response counts as
     * false. Otherwise the method suspends until an AppLaunchEvent matches both appId and
     * launchKey; non-matching events leave the listener registered.
     */
    private suspend fun AppRuntime.checkCanShow(): Boolean {
        val cached = WxaRuntimeManager.get().getEntry(appId)
        if (cached != null) {
            val canShow = cached.launchResponse?.canShow ?: false
            Log2.d(TAG, "WxaRuntime.checkCanShow() return with cache:$canShow")
            return canShow
        }

        return suspendCancellableCoroutine { cont ->
            val listener = object : IListener<AppLaunchEvent>(EventLooper.DEFAULT) {
                override fun callback(event: AppLaunchEvent): Boolean {
                    if (event.key.appId != appId || event.key.launchKey != appInfo.launchKey) return false
                    if (cont.isActive){
                        val canShow = event.result.launchResponse?.canShow ?: false
                        Log2.d(TAG, "WxaRuntime.checkCanShow() return onLaunchWxaResponseReceived:$canShow")
                        cont.resume(canShow)
                    }
                    // After a matching event, the listener unregisters itself even if the
                    // continuation was already cancelled.
                    dead()
                    return false
                }
            }
            listener.alive()
            // Cancelling unregisters the listener, so a destroyed runtime leaves no listener
            // behind.
            cont.invokeOnCancellation { listener.dead() }
        }
    }

    /**
     * Adds up the top of the capsule area view and each of its ancestors up to the page root,
     * which gives its y position in page coordinates. For example, a capsule at top 10 inside a
     * bar at top 60 gives 70. If the view is missing, the result is 0; if the page is not an
     * AppBrandPage, the status bar height is used instead.
     */
    private fun computeCapsuleOffset(rt: AppRuntime): Int {
        val currentPage = rt.currentPage
        if (currentPage !is AppBrandPage) return rt.uiState.statusBar?.height ?: 0
        var view: View? = currentPage.view.findViewById(R.id.actionbar_capsule_area)
        var ret = 0
        while (view != null && view != currentPage.view) {
            ret += view.top
            view = view.parent as? ViewGroup
        }
        return ret
    }

    private suspend fun awaitPreDraw(view: View) = suspendCancellableCoroutine<Unit> { cont ->
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself first so it fires only once.
                view.viewTreeObserver.removeOnPreDrawListener(this)
                if (cont.isActive) {
                    cont.resume(Unit)
                }
                // Returning false skips drawing this frame, so the next frame is drawn with the
                // updated margin.
                return false
            }
        })
    }

    /**
     * There is no cancellation handler here, so the doWhenDismiss callback stays registered; the
     * isActive check makes a late call do nothing.
     */
    private suspend fun awaitDismiss(rt: AppRuntime) = suspendCancellableCoroutine<Unit> { cont ->
        rt.doWhenDismiss {
            if (cont.isActive) {
                cont.resume(Unit)
            }
        }
    }

    private suspend fun fadeIn(view: View) = suspendCancellableCoroutine<Unit> { cont ->
        view.alpha = 0F
        // Over 300 ms the view fades in while sliding down by half the default capsule action bar
        // height.
        val va = view.animate().alpha(1F).translationYBy(
            view.resources.getDimensionPixelSize(
                R.dimen.app_brand_default_capsule_actionbarheight
            ) / 2F
        )
        va.duration = 300L
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (cont.isActive) {
                    cont.resume(Unit)
                }
            }
        }
        va.setListener(listener)
        va.start()
        // Cancelling stops the view's running animation.
        cont.invokeOnCancellation { view.animate().cancel() }
    }

    private suspend fun fadeOut(view: View) = suspendCancellableCoroutine<Unit> { cont ->
        view.alpha = 1F
        // translationY(0F) undoes the slide from fadeIn while the view fades out.
        val va = view.animate().alpha(0F).translationY(0F)
        va.duration = 300L
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (cont.isActive) {
                    cont.resume(Unit)
                }
            }
        }
        va.setListener(listener)
        va.start()
        cont.invokeOnCancellation { view.animate().cancel() }
    }

    private const val TAG = "Luggage.WxaWxBrandPromptHelper"
}
