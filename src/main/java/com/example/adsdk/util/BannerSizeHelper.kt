/*
 * Computes a banner request size from a container's width at a 320:75 ratio, then writes the ad
 * view's real height back into the container's layout params. The width helpers (resolveWidthPx,
 * runAfterWidthReady) feed resolveRequestSize. The height-writing methods are applyMeasuredHeight,
 * applyContainerHeightFromAdView and recalibrateContainerHeightIfNeeded. Each passes a height
 * through sanitizeBannerHeight, which clamps it to a band around the requested height, and then
 * through updateContainerHeight. That method fixes the container's height, makes the ad view match
 * its width and wrap its height, and requests a layout.
 */
package com.example.adsdk.util

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import timber.log.Timber

/**
 * Banner 尺寸计算统一工具
 */
object BannerSizeHelper {

    /**
     * Width and height parts of the 320:75 ratio behind every requested height.
     */
    private const val BANNER_WIDTH_RATIO = 320
    private const val BANNER_HEIGHT_RATIO = 75

    /**
     * Banner 容器尺寸信息
     * @property widthPx 像素宽度
     * @property heightPx 像素高度
     * @property widthDp  dp 宽度
     * @property heightDp dp 高度
     */
    data class BannerSize(
        val widthPx: Int,
        val heightPx: Int,
        val widthDp: Float,
        val heightDp: Float
    )

    /**
     * 获取容器像素宽度（优先容器当前宽度，回退到屏幕宽度）
     * 注意：调用时 container 可能尚未完成 layout（width=0），
     * 此时回退到 displayMetrics.widthPixels 以避免返回异常值。
     */
    fun resolveWidthPx(container: ViewGroup): Int {
        /**
         * Width is 0 before the first layout pass, so the screen width is used instead; for
         * example, an unlaid container on a 1080 px wide screen yields 1080.
         */
        return if (container.width > 0) {
            container.width
        } else {
            container.resources.displayMetrics.widthPixels
        }
    }

    /**
     * 根据宽度计算请求高度（按 320:75 比例）
     */
    fun calcRequestHeightByWidth(widthPx: Int): Int {
        // Non-positive widths return 1, so callers never get a zero or negative request height.
        if (widthPx <= 0) return 1
        // Multiplying as Long keeps large widths from overflowing Int before the division; 1080 *
        // 75 / 320 gives 253 after truncation, and 320 gives exactly 75.
        return ((widthPx.toLong() * BANNER_HEIGHT_RATIO) / BANNER_WIDTH_RATIO)
            .toInt()
            .coerceAtLeast(1)
    }

    /**
     * 根据 ViewGroup 计算请求尺寸
     */
    fun resolveRequestSize(container: ViewGroup): BannerSize {
        // The dp values are px divided by density: 1080 px and 253 px at density 3 become 360 dp
        // and about 84.3 dp.
        val density = container.resources.displayMetrics.density
        val widthPx = resolveWidthPx(container)
        val heightPx = calcRequestHeightByWidth(widthPx)
        return BannerSize(
            widthPx = widthPx,
            heightPx = heightPx,
            widthDp = widthPx / density,
            heightDp = heightPx / density
        )
    }

    /**
     * 兼容旧方法名 - 已废弃
     */
    @Deprecated("使用 resolveRequestSize", ReplaceWith("resolveRequestSize(container)"))
    fun resolveBannerSize(container: ViewGroup): BannerSize = resolveRequestSize(container)

    /**
     * 容器已有宽度时立即执行，否则投递到容器消息队列中执行
     */
    fun runAfterWidthReady(container: ViewGroup, block: () -> Unit) {
        // When the width is still 0, the block is posted and runs later without re-checking the
        // width.
        if (container.width > 0) {
            block()
            return
        }

        container.post {
            block()
        }
    }

    /**
     * 以固定宽度进行一次测量，返回广告视图期望高度（px）。
     */
    fun measureAdViewHeight(adView: View, widthPx: Int): Int {
        // An exact width with an unspecified height lets the view report the height it wants at
        // that width; the call also overwrites the view's measured size.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        adView.measure(widthSpec, heightSpec)
        return adView.measuredHeight
    }

    /**
     * 结合广告视图当前高度（优先）、可见高度与测量高度，得到最终显示高度
     */
    fun resolveDisplayHeight(adView: View, widthPx: Int): Int {
        val visibleRect = Rect()
        // Only the on-screen part counts, so a partly clipped view yields a smaller height than
        // its full size.
        val visibleHeight = if (adView.getGlobalVisibleRect(visibleRect)) {
            visibleRect.height()
        } else {
            0
        }
        // Both values are read before measureAdViewHeight re-measures the view, so measuredHeight
        // still holds the result of the last measure pass.
        val currentHeight = adView.height
        val measuredHeight = adView.measuredHeight
        val measuredRequestedHeight = measureAdViewHeight(adView, widthPx)
        // The first positive source wins, in this order: laid-out height, visible height, earlier
        // measured height, fresh measurement; 0 if none is positive.
        val rawHeight = when {
            currentHeight > 0 -> currentHeight
            visibleHeight > 0 -> visibleHeight
            measuredHeight > 0 -> measuredHeight
            measuredRequestedHeight > 0 -> measuredRequestedHeight
            else -> 0
        }
        return sanitizeBannerHeight(widthPx, rawHeight)
    }

    /**
     * 对最终回填高度做合理性修正，限制在请求高度推算出的区间内。
     */
    private fun sanitizeBannerHeight(widthPx: Int, heightPx: Int): Int {
        // 0 means no height is known, and callers treat it as nothing to apply.
        if (heightPx <= 0) return 0
        val requestHeight = calcRequestHeightByWidth(widthPx).toFloat()
        // For a 1080 px width the request height is 253, upper = max(632, 648) = 648 and lower =
        // 126, so a raw 900 becomes 648 and a raw 100 becomes 126.
        val upperBound = maxOf((requestHeight * 2.5f).toInt(), (widthPx * 0.6f).toInt())
        val lowerBound = (requestHeight * 0.5f).toInt().coerceAtLeast(1)
        val adjustedHeight = heightPx.coerceIn(lowerBound, upperBound)
        if (adjustedHeight != heightPx) {
            Timber.v("Banner 高度合理性修正: raw=$heightPx -> capped=$adjustedHeight, maxH=$upperBound")
        }
        return adjustedHeight
    }

    /**
     * 根据父容器类型构建子视图 LayoutParams。
     */
    fun createChildLayoutParams(parent: ViewGroup, width: Int, height: Int): ViewGroup.LayoutParams {
        // Matching the parent's LayoutParams subclass gives the child params of the parent's own
        // type; any other parent gets MarginLayoutParams.
        return when (parent) {
            is FrameLayout -> FrameLayout.LayoutParams(width, height)
            is LinearLayout -> LinearLayout.LayoutParams(width, height)
            is RelativeLayout -> RelativeLayout.LayoutParams(width, height)
            else -> ViewGroup.MarginLayoutParams(width, height)
        }
    }

    /**
     * 直接使用已知像素高度回填容器与广告视图。
     */
    fun applyMeasuredHeight(
        container: ViewGroup,
        adView: View,
        heightPx: Int,
        widthPx: Int,
        source: String = "measured"
    ) {
        // A non-positive input stays 0 here and returns without touching the layout.
        val displayHeight = sanitizeBannerHeight(widthPx, heightPx)
        if (displayHeight <= 0) return
        updateContainerHeight(container, adView, displayHeight)
        Timber.v("Banner 高度回填[$source]: displayHeight=$displayHeight (raw=$heightPx)")
    }

    /**
     * 在下一次全局布局后回填容器高度；未测得有效高度时每 32ms 重试，最多 15 次。
     */
    fun applyContainerHeightFromAdView(
        container: ViewGroup,
        adView: View,
        widthPx: Int,
        requestHeightPx: Int = calcRequestHeightByWidth(widthPx),
        onApplied: (() -> Unit)? = null
    ) {
        // State captured by applyOnce: applied blocks a second run, and retryCount caps the 32 ms
        // retries at 15, about 480 ms in total.
        var applied = false
        var retryCount = 0
        val maxRetry = 15

        fun applyOnce() {
            if (applied) return
            val displayHeight = resolveDisplayHeight(adView, widthPx)
            // Retries are posted on the ad view rather than waiting for another layout event,
            // because the listener removes itself after the first one.
            if (displayHeight <= 0 && retryCount < maxRetry) {
                retryCount++
                adView.postDelayed({ applyOnce() }, 32L)
                return
            }

            if (displayHeight > 0) {
                updateContainerHeight(container, adView, displayHeight)
                Timber.v(
                    "Banner 容器高度回填: widthPx=$widthPx, requestHeight=$requestHeightPx, " +
                        "displayHeight=$displayHeight, adViewH=${adView.height}, measuredH=${adView.measuredHeight}, retry=$retryCount"
                )
            } else {
                Timber.v(
                    "Banner 高度暂未测得，保持 WRAP_CONTENT 等待 onAdShow: " +
                        "widthPx=$widthPx, requestHeight=$requestHeightPx, retry=$retryCount"
                )
            }
            // Set, and onApplied invoked, even when no height was found after all retries, so the
            // callback marks the end of the attempt rather than a successful write.
            applied = true
            onApplied?.invoke()
        }

        // Captured now so the listener can still be removed through this observer if the view's
        // current one is no longer alive.
        val vto = adView.viewTreeObserver
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener runs once: it removes itself before applying, so later layouts,
                // including the one requested by updateContainerHeight, do not trigger it again.
                removeLayoutListener(adView, vto, this)
                applyOnce()
            }
        }
        vto.addOnGlobalLayoutListener(listener)
    }

    /**
     * 重新校准一次容器高度，与容器当前高度不一致时回填。
     */
    fun recalibrateContainerHeightIfNeeded(
        container: ViewGroup,
        adView: View,
        widthPx: Int,
        requestHeightPx: Int = calcRequestHeightByWidth(widthPx)
    ) {
        val displayHeight = resolveDisplayHeight(adView, widthPx)
        if (displayHeight <= 0) {
            Timber.v("Banner 高度二次校准跳过: 仍未测得有效高度, adViewH=${adView.height}")
            return
        }
        // Equal heights are skipped to avoid a needless requestLayout.
        if (displayHeight == container.height) return

        updateContainerHeight(container, adView, displayHeight)
        Timber.v(
            "Banner 高度二次校准: requestHeight=$requestHeightPx, " +
                "oldHeight=${container.height}, newHeight=$displayHeight, adViewH=${adView.height}"
        )
    }

    private fun updateContainerHeight(container: ViewGroup, adView: View, heightPx: Int) {
        // A container without layout params keeps its size, but the ad view is still reset and a
        // layout is still requested.
        container.layoutParams?.let {
            it.height = heightPx
            container.layoutParams = it
        }

        val childParams = adView.layoutParams
        if (childParams != null) {
            // Only the container gets the fixed height; the ad view fills the width and wraps its
            // content.
            childParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            childParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            adView.layoutParams = childParams
        } else {
            adView.layoutParams = createChildLayoutParams(
                container,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        container.requestLayout()
    }

    private fun removeLayoutListener(
        adView: View,
        observer: ViewTreeObserver,
        listener: ViewTreeObserver.OnGlobalLayoutListener
    ) {
        // Uses the view's current observer while it is alive, otherwise the one captured at
        // registration.
        if (adView.viewTreeObserver.isAlive) {
            adView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        } else {
            observer.removeOnGlobalLayoutListener(listener)
        }
    }
}
