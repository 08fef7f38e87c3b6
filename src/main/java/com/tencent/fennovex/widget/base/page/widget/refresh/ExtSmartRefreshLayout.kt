/*
 * Pull-to-refresh layout whose header content and enabled flags follow a PageUiState. bindState
 * collects each state flow for the lifecycle and routes every value to the matching setter. Each
 * header setter first calls ensureHeader, so the single LctHeader exists before it is cast and
 * updated. A pull gesture reaches onRefreshEvent, which in HardRefresh mode closes the refresh at
 * once.
 */
package com.tencent.fennovex.widget.base.page.widget.refresh

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import app.util3.ColorUtils
import app.util5.ImageUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.fennovex.page.collectOnLifeCycle
import logging.Logger2
import page.state.PageUiState
import com.scwang.smart.refresh.layout.api.RefreshLayout as PullRefreshEvent

class ExtSmartRefreshLayout(
    context: Context,
    private val logger: Logger2,
    attrs: AttributeSet? = null
) : SmartRefreshLayout(context, attrs) {

    enum class Mode {
        HardRefresh,  // 硬刷新
        Custom,       // 自定义（可以不进行页面级刷新）
    }

    /**
     * Read by onRefreshEvent to choose how a pull is handled; as declared it is always
     * HardRefresh.
     */
    @JvmField
    val mode: Mode = Mode.HardRefresh

    /**
     * Set once ensureHeader has installed the LctHeader, so later calls keep that header instead
     * of creating another.
     */
    private var headerAdded = false

    init {
        setOverScrollMode(OVER_SCROLL_NEVER)
        setOnRefreshListener {
            onRefreshEvent(it)
        }
    }

    private fun onRefreshEvent(event: PullRefreshEvent) {
        // HardRefresh passes 0 to finishRefresh. Custom does nothing here, so no page-level refresh is
        // triggered.
        when (mode) {
            Mode.HardRefresh -> {
                // A delay of 0 ends the refresh with no wait, so the header closes right after the
                // pull triggers it.
                finishRefresh(0)
            }
            Mode.Custom -> {
            }
        }
    }

    fun getLogger(): Logger2 {
        return logger
    }

    /**
     * Each flow is collected under the given lifecycle. isLoading sets isEnabled, isVisible sets
     * enableRefresh and isFullScreen sets load more. pendingAction supplies the header image and
     * customView supplies the title.
     */
    fun bindState(lifecycle: LifecycleOwner, state: PageUiState) {

        // 控制是否启用
        state.isLoading.collectOnLifeCycle(lifecycle) {
            logger.debug("[ExtSmartRefreshLayout] enable: $it")
            // 添加header
            ensureHeader()
            isEnabled = it
        }

        // 控制是否能够刷新
        state.isVisible.collectOnLifeCycle(lifecycle) {
            logger.debug("[ExtSmartRefreshLayout] enableRefresh: $it")
            // 添加header
            ensureHeader()
            setEnableRefresh(it)
        }

        // 控制是否能够加载更多
        state.isFullScreen.collectOnLifeCycle(lifecycle) {
            logger.debug("[ExtSmartRefreshLayout] EnableLoadMore: $it")
            setEnableLoadMore(it)
        }

        // 配置图片
        state.pendingAction.collectOnLifeCycle(lifecycle) {
            logger.debug("[ExtSmartRefreshLayout] Image: $it")
            setImage(it)
        }

        // 配置标题
        state.customView.collectOnLifeCycle(lifecycle) {
            logger.debug("[ExtSmartRefreshLayout] title: $it")
            setTitle(it)
        }

        // 配置文字颜色
        state.textColor.collectOnLifeCycle(lifecycle) {
            logger.debug("[ExtSmartRefreshLayout] titleColor: $it")
            setTitleColor(it)
        }

        // 配置刷新的背景色
        state.tintColor.collectOnLifeCycle(lifecycle) {
            logger.debug("[ExtSmartRefreshLayout] RefreshBackgroundColor: $it")
            ensureHeader()
            // This colors the whole layout, not just the header.
            setBackgroundColor(it)
            // 根据背景色自动推算文字颜色
            if (ColorUtils.isDarkColor(it)) {
                // Writing textColor feeds the textColor collector above, which passes WHITE to
                // setTitleColor. A light color leaves textColor as it was.
                state.textColor.value = Color.WHITE
            }
        }
    }

    fun ensureHeader() {
        if (!headerAdded) {
            setRefreshHeader(LctHeader(context))
            headerAdded = true
        }
    }

    fun setImage(image: String?) {
        ensureHeader()
        // Null or empty input and any decode failure all give a null bitmap, which is still passed
        // to setIconBitmap.
        val bitmap = try {
            if (!TextUtils.isEmpty(image)) {
                ImageUtils.decodeBase64Bitmap(image)
            } else {
                null
            }
        } catch (e: Throwable) {
            null
        }
        val header = refreshHeader
        // The type check skips the update if a header other than LctHeader was set through
        // setRefreshHeader.
        if (header is LctHeader) {
            header.setIconBitmap(bitmap)
        }
    }

    fun setTitle(title: String?) {
        ensureHeader()
        val header = refreshHeader
        if (header is LctHeader) {
            header.setCustomTip(title)
        }
    }

    fun setTitleColor(color: Int) {
        ensureHeader()
        val header = refreshHeader
        if (header is LctHeader) {
            header.setAccentColor(color)
        }
    }
}
