/*
 * Turns a mediated native ad into a banner view. It inflates a local layout, fills in the text,
 * downloads the icon in the background and registers the views with the ad SDK for click tracking.
 * Any exception while building is logged, and the method returns null.
 */
package com.example.adsdk.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder
import com.jqz.adsdk.R
import java.net.URL
import java.util.concurrent.Executors
import timber.log.Timber

/**
 * 信息流混出 Banner Native View 创建 Helper
 *
 * 流程：
 * 1. 穿山甲 Adapter 返回信息流广告数据（标题/描述/图标/CTA）
 * 2. 本 Helper 用自己的 adsdk_banner_native_mix 布局展示
 * 3. 通过穿山甲 registerView 注册点击
 */
object MediationNativeToBannerHelper {

    /**
     * A single shared thread, so icon downloads queue and run one after another and never on the
     * UI thread.
     */
    private val imageExecutor = Executors.newSingleThreadExecutor()

    /**
     * 创建混出信息流 Banner View，失败时返回 null
     */
    fun createBannerView(
        activity: Activity,
        container: ViewGroup,
        adInfo: IMediationNativeAdInfo
    ): View? {
        // Any failure, such as a missing view id tripping the !! checks or a registration error,
        // yields null instead of crashing the caller.
        return try {
            // 1. inflate 自己的 layout
            val adView = LayoutInflater.from(activity)
                .inflate(R.layout.adsdk_banner_native_mix, container, false)

            // 2. 按父容器设置布局参数（宽 MATCH_PARENT，高 WRAP_CONTENT）
            adView.layoutParams = BannerSizeHelper.createChildLayoutParams(
                container,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // 3. 获取控件引用
            val iconView = adView.findViewById<ImageView>(R.id.adsdk_banner_mix_icon)!!
            val titleView = adView.findViewById<TextView>(R.id.adsdk_banner_mix_title)!!
            val descView = adView.findViewById<TextView>(R.id.adsdk_banner_mix_desc)!!
            val ctaView = adView.findViewById<TextView>(R.id.adsdk_banner_mix_cta)!!

            // 4. 自己填充数据
            titleView.text = adInfo.title ?: ""
            descView.text = adInfo.description ?: ""
            // A null action text falls back to a default label.
            ctaView.text = adInfo.actionText ?: "查看"

            // 异步加载图标
            val iconUrl = adInfo.iconUrl
            // A null or blank URL skips the download and leaves the icon as the layout defines it.
            if (!iconUrl.isNullOrBlank()) {
                loadImageUrl(iconUrl) { bitmap ->
                    activity.runOnUiThread {
                        // Posted to the UI thread because views must not be touched from the
                        // executor thread; a null bitmap leaves the icon unchanged.
                        if (bitmap != null) iconView.setImageBitmap(bitmap)
                    }
                }
            }

            // 5. 收集可点击 View
            val allViews = listOf(adView, titleView, descView, iconView, ctaView)
            // Only the CTA is passed as a call-to-action view, while all five views are registered
            // as clickable.
            val ctaViews = listOf(ctaView)

            // 6. 构建 ViewBinder（告诉穿山甲 View ID 映射）
            val viewBinder = MediationViewBinder.Builder(R.layout.adsdk_banner_native_mix)
                .titleId(R.id.adsdk_banner_mix_title)
                .descriptionTextId(R.id.adsdk_banner_mix_desc)
                .iconImageId(R.id.adsdk_banner_mix_icon)
                .callToActionId(R.id.adsdk_banner_mix_cta)
                .build()

            // 7. registerView
            adInfo.registerView(
                activity,
                adView as ViewGroup,
                allViews,
                ctaViews,
                null, // creativeViews
                viewBinder
            )

            Timber.v("信息流混出 Banner View 创建成功")
            adView
        } catch (e: Exception) {
            Timber.e("信息流混出 Banner View 创建失败: ${e.message}")
            null
        }
    }

    private fun loadImageUrl(url: String, callback: (Bitmap?) -> Unit) {
        imageExecutor.execute {
            try {
                val conn = URL(url).openConnection()
                // Five-second connect and read timeouts limit how long a stalled download can hold
                // the single worker thread and delay queued icons.
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                conn.getInputStream().use { stream ->
                    callback(BitmapFactory.decodeStream(stream))
                }
            } catch (e: Exception) {
                Timber.v("Banner 混出图标加载失败: ${e.message}")
                // Errors report null through the same callback, so the caller can skip the update.
                callback(null)
            }
        }
    }
}
