/*
 * Adapts TTAdSdk and its mediation layer to the IAdEngine contract: it starts the SDK, then loads
 * and shows splash, banner, rewarded-video and full-screen interstitial ads, and turns SDK
 * listener events into AdShowCallback results and AdSdk.reportEvent analytics. Every show method
 * first gets the TTAdManager, fails with ERROR_SDK_NOT_INITIALIZED if that throws or returns null,
 * then builds an AdSlot and starts an asynchronous load whose listener drives the rest. Banner
 * views are tied to their container through container.tag, which holds the live TTNativeExpressAd
 * so the next request or a window detach can destroy it. Rewarded and interstitial flows keep
 * per-call local flags shared by the load listener and the interaction listener, so only the first
 * of onSuccess or onFailed reaches the caller.
 */
package com.example.adsdk.engine

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener
import com.example.adsdk.AdSdk
import com.example.adsdk.callback.AdShowCallback
import com.example.adsdk.callback.RewardVideoCallback
import com.example.adsdk.constant.AdError
import com.example.adsdk.util.BannerSizeHelper
import com.example.adsdk.util.MediationEcpmHelper
import com.example.adsdk.util.MediationNativeToBannerHelper

import java.lang.ref.WeakReference

import timber.log.Timber

/**
 * 穿山甲 GroMore 7.x 广告引擎
 * 基于穿山甲 SDK 的异步 API (Callback / createAdNative / Listener)
 */
class GroMoreEngine(private val debugMode: Boolean) : IAdEngine {

    /**
     * Reports the outcome through callback: true after the SDK's success callback, and false with
     * the code and message after fail() or after TTAdSdk.start throws synchronously. The callback
     * may therefore run later than this method returns.
     */
    override fun start(context: Context, appId: String, callback: (Boolean, String?) -> Unit) {
        Timber.v("收到真实初始化授权，开始调用穿山甲 TTAdSdk.start 启动引擎...")
        try {
            // 启动为异步过程，结果通过回调返回
            TTAdSdk.start(object : TTAdSdk.Callback {
                override fun success() {
                    // isSdkReady is only logged here; success is reported even when it returns
                    // false or throws.
                    val isReady = try {
                        TTAdSdk.isSdkReady()
                    } catch (e: Exception) {
                        false
                    }
                    Timber.v("穿山甲 GroMore SDK 启动成功 (Callback success), isSdkReady: $isReady")
                    callback(true, "启动成功")
                }

                override fun fail(code: Int, msg: String?) {
                    // A null SDK message becomes a fixed fallback, so the string passed to
                    // callback is never null on this path.
                    val safeMsg = msg ?: "未知启动错误"
                    Timber.e("穿山甲 GroMore SDK 启动失败: code=$code, msg=$safeMsg")
                    callback(false, "ErrorCode: $code, ErrorMsg: $safeMsg")
                }
            })
        } catch (e: Exception) {
            // Only exceptions thrown while TTAdSdk.start is being called are caught here; failures
            // reported later arrive through fail().
            val errMsg = e.message ?: "启动抛出异常"
            Timber.e("调用 TTAdSdk.start 崩溃: $errMsg")
            callback(false, errMsg)
        }
    }

    /**
     * Loads a splash ad sized to the full screen and shows it in container once it has rendered.
     * Load or render failure calls callback.onFailed; closing the ad calls onSuccess. No guard
     * limits how many times this callback can be called.
     */
    override fun showSplashAd(activity: Activity, container: ViewGroup, codeId: String, callback: AdShowCallback) {
        Timber.v("开始通过 GroMore 7.x 接口加载并展示开屏广告, CodeId: $codeId")

        // 安全检查：获取 AdManager 失败或为空时视为 SDK 未初始化
        val adManager = try {
            // Both a thrown exception and a null return stop the call with
            // ERROR_SDK_NOT_INITIALIZED before any load starts; the same guard opens every show
            // method in this class.
            TTAdSdk.getAdManager()
        } catch (e: Exception) {
            val errorMsg = "获取 AdManager 抛出异常: ${e.message}"
            Timber.e(errorMsg)
            callback.onFailed(AdError.ERROR_SDK_NOT_INITIALIZED, "广告 SDK 尚未完成初始化，无法展示广告 ($errorMsg)")
            return
        }

        if (adManager == null) {
            Timber.e("获取到 AdManager 为 null，触发未初始化判定")
            callback.onFailed(AdError.ERROR_SDK_NOT_INITIALIZED, AdError.MSG_SDK_NOT_INITIALIZED)
            return
        }

        val ttAdNative = adManager.createAdNative(activity)
        val displayMetrics = activity.resources.displayMetrics
        val screenWidthPx = displayMetrics.widthPixels
        val screenHeightPx = displayMetrics.heightPixels
        // Pixel sizes are divided by density to get dp for the template size. For example, 1080 px
        // at density 3.0 gives 360 dp.
        val screenWidthDp = screenWidthPx / displayMetrics.density
        val screenHeightDp = screenHeightPx / displayMetrics.density

        // 开屏加载参数配置
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setImageAcceptedSize(screenWidthPx, screenHeightPx)
            // 模板渲染所接受的尺寸(单位 dp)
            .setExpressViewAcceptedSize(screenWidthDp, screenHeightDp)
            // 加载类型：LOAD
            .setAdLoadType(TTAdLoadType.LOAD)
            .setOrientation(1)
            // GroMore 聚合参数设置
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(true)
                    .setVolume(0.7f)
                    .setBidNotify(true)
                    .setExtraObject("show_adn_load_error_detail", true)
                    .build()
            )
            .build()

        // The trailing 6000 is passed as the loader's timeout argument. Only onSplashRenderSuccess
        // leads to display; the load-success event only reports analytics.
        ttAdNative.loadSplashAd(
            adSlot,
            object : TTAdNative.CSJSplashAdListener {
                // No callback is made here, because the ad cannot be shown until the render event
                // arrives.
                override fun onSplashLoadSuccess(ad: CSJSplashAd) {
                    Timber.v("GroMore 开屏广告加载成功 (onSplashLoadSuccess)")
                    AdSdk.reportEvent("ad_load_success", codeId)
                }

                override fun onSplashLoadFail(error: CSJAdError?) {
                    // A null error is reported as code -1 with a no-fill message, so the analytics
                    // map always has both keys.
                    val adnCode = error?.code ?: -1
                    val adnMsg = error?.msg ?: "无广告填充"
                    val combinedMsg = "底层 GroMore 广告源填充失败 (No Ad Fill) [ADN_Code: $adnCode, ADN_Msg: $adnMsg]"
                    Timber.e("GroMore 开屏加载失败: $combinedMsg")
                    AdSdk.reportEvent(
                        "ad_load_failed",
                        codeId,
                        mapOf("error_code" to adnCode, "error_msg" to combinedMsg)
                    )
                    callback.onFailed(AdError.ERROR_ENGINE_LOAD_FAILED, combinedMsg)
                }

                override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                    Timber.v("GroMore 开屏广告渲染成功 (onSplashRenderSuccess)")
                    // A render success with no ad instance is treated as a render failure, because
                    // there is nothing to attach to the container.
                    if (ad == null) {
                        Timber.e("底层 GroMore 广告渲染失败 (返回的开屏广告实例为空)")
                        AdSdk.reportEvent(
                            "ad_load_failed",
                            codeId,
                            mapOf("error_code" to AdError.ERROR_ENGINE_RENDER_FAILED, "error_msg" to "底层 GroMore 广告渲染失败 (返回的开屏广告实例为空)")
                        )
                        callback.onFailed(AdError.ERROR_ENGINE_RENDER_FAILED, "底层 GroMore 广告渲染失败 (返回的开屏广告实例为空)")
                        return
                    }

                    showSplashAdInternal(ad, container, codeId, callback)
                }

                override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                    val adnCode = error?.code ?: -1
                    val adnMsg = error?.msg ?: "渲染模板拉取异常"
                    val combinedMsg = "底层 GroMore 广告渲染失败 [ADN_Code: $adnCode, ADN_Msg: $adnMsg]"
                    Timber.e("GroMore 渲染失败: $combinedMsg")
                    AdSdk.reportEvent(
                        "ad_load_failed",
                        codeId,
                        mapOf("error_code" to adnCode, "error_msg" to combinedMsg)
                    )
                    callback.onFailed(AdError.ERROR_ENGINE_RENDER_FAILED, combinedMsg)
                }
            },
            6000 // timeout
        )
    }

    /**
     * Registers the show, click and close listener first and then places the splash view in
     * container, so the listener is already in place when the view is added.
     */
    private fun showSplashAdInternal(ad: CSJSplashAd, container: ViewGroup, codeId: String, callback: AdShowCallback) {
        ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(csjSplashAd: CSJSplashAd?) {
                Timber.v("GroMore 开屏广告曝光展示 (onSplashAdShow)")
                // An impression reports eCPM through the mediation manager but does not call the
                // callback.
                MediationEcpmHelper.reportShowEcpm(ad.mediationManager, codeId)
            }

            override fun onSplashAdClick(csjSplashAd: CSJSplashAd?) {
                Timber.v("GroMore 开屏广告被点击 (onSplashAdClick)")
                AdSdk.reportEvent("ad_click", codeId)
            }

            override fun onSplashAdClose(csjSplashAd: CSJSplashAd?, closeType: Int) {
                Timber.v("GroMore 开屏广告已关闭 (onSplashAdClose), closeType: $closeType")
                AdSdk.reportEvent("ad_close", codeId)
                // For splash ads, closing is the success point; onSuccess is never called on
                // impression.
                callback.onSuccess()
            }
        })

        // 将开屏 View 渲染到容器中
        try {
            // A throw while adding the view is reported as ERROR_RENDER_VIEW_EXCEPTION, both to
            // analytics and to callback.
            ad.showSplashView(container)
        } catch (e: Exception) {
            val errorMsg = "展示失败：开屏 View 渲染填充容器时抛出异常: ${e.message ?: "空指针或未注册子布局"}"
            Timber.e(errorMsg)
            AdSdk.reportEvent(
                "ad_load_failed",
                codeId,
                mapOf("error_code" to AdError.ERROR_RENDER_VIEW_EXCEPTION, "error_msg" to errorMsg)
            )
            callback.onFailed(AdError.ERROR_RENDER_VIEW_EXCEPTION, errorMsg)
        }
    }

    /**
     * Destroys any banner still tied to container, checks the SDK, then waits for the container's
     * width before loading, so the request size can be derived from the laid-out container.
     */
    override fun showBannerAd(activity: Activity, container: ViewGroup, codeId: String, callback: AdShowCallback) {
        Timber.v("开始通过 GroMore 7.x 接口加载并展示 Banner 聚合广告, CodeId: $codeId")
        // container.tag holds the currently attached banner ad. It is cleared here so that the
        // detach listener of an earlier binding finds a different tag and skips a second destroy.
        val oldBannerAd = container.tag as? TTNativeExpressAd
        if (oldBannerAd != null) {
            Timber.v("检测到挂载容器中存在未销毁的旧 Banner 广告，执行 destroy 释放资源")
            oldBannerAd.destroy()
        }
        container.tag = null

        // 安全检查：获取 AdManager 失败或为空时视为 SDK 未初始化
        val adManager = try {
            TTAdSdk.getAdManager()
        } catch (e: Exception) {
            val errorMsg = "获取 AdManager 抛出异常: ${e.message}"
            Timber.e(errorMsg)
            callback.onFailed(AdError.ERROR_SDK_NOT_INITIALIZED, "广告 SDK 尚未完成初始化，无法展示广告 ($errorMsg)")
            return
        }

        if (adManager == null) {
            Timber.e("获取到 AdManager 为 null，触发未初始化判定")
            callback.onFailed(AdError.ERROR_SDK_NOT_INITIALIZED, AdError.MSG_SDK_NOT_INITIALIZED)
            return
        }

        // The load runs inside BannerSizeHelper.runAfterWidthReady, so the request size is read
        // from the container when the block runs, not when showBannerAd is called.
        BannerSizeHelper.runAfterWidthReady(container) {
            loadAndShowBannerAd(activity, container, codeId, callback, adManager)
        }
    }

    /**
     * Builds the banner slot from the helper's size estimate and loads the banner. On success it
     * attaches the first returned ad's view on the UI thread, records the ad in container.tag, and
     * calls onSuccess only after the helper applies the container height.
     */
    private fun loadAndShowBannerAd(
        activity: Activity,
        container: ViewGroup,
        codeId: String,
        callback: AdShowCallback,
        adManager: TTAdManager
    ) {
        // The same requestSize is captured by the listeners below and reused as the width and
        // fallback height for every later height adjustment.
        val requestSize = BannerSizeHelper.resolveRequestSize(container)
        Timber.v("Banner 请求尺寸(预估): ${requestSize.widthPx}x${requestSize.heightPx}px, ${requestSize.widthDp}x${requestSize.heightDp}dp")

        val ttAdNative = adManager.createAdNative(activity)

        // Banner 配置参数
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setImageAcceptedSize(requestSize.widthPx, requestSize.heightPx)
            .setExpressViewAcceptedSize(requestSize.widthDp, requestSize.heightDp)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setBidNotify(true)
                    .setExtraObject("show_adn_load_error_detail", true)
                    .setMediationNativeToBannerListener(object : MediationNativeToBannerListener() {
                        // When mediation returns a native ad for this banner slot, the view shown
                        // is whatever MediationNativeToBannerHelper builds from it for this
                        // activity and container.
                        override fun getMediationBannerViewFromNativeAd(adInfo: IMediationNativeAdInfo): View? {
                            return MediationNativeToBannerHelper.createBannerView(activity, container, adInfo)
                        }
                    })
                    .build()
            )
            .build()

        ttAdNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, msg: String?) {
                val combinedMsg = "Banner 加载失败 [ADN_Code: $code, ADN_Msg: ${msg ?: "无广告填充"}]"
                Timber.e(combinedMsg)
                AdSdk.reportEvent(
                    "ad_load_failed",
                    codeId,
                    mapOf("error_code" to code, "error_msg" to combinedMsg)
                )
                callback.onFailed(AdError.ERROR_ENGINE_LOAD_FAILED, combinedMsg)
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                // A null list and an empty list are handled the same way: a load failure is
                // reported even though the SDK signalled success.
                if (ads.isNullOrEmpty()) {
                    val combinedMsg = "Banner 广告加载失败：返回的广告列表为空"
                    Timber.e(combinedMsg)
                    AdSdk.reportEvent(
                        "ad_load_failed",
                        codeId,
                        mapOf("error_code" to AdError.ERROR_ENGINE_LOAD_FAILED, "error_msg" to combinedMsg)
                    )
                    callback.onFailed(AdError.ERROR_ENGINE_LOAD_FAILED, combinedMsg)
                    return
                }
                Timber.v("Banner 广告数据加载成功 (onNativeExpressAdLoad)")
                AdSdk.reportEvent("ad_load_success", codeId)

                // Only the first ad is used; any others in the list are neither shown nor
                // destroyed here.
                val bannerAd = ads[0]

                // 此处通过 mediationManager.isReady 判断是否加载就绪。
                val mediationManager = bannerAd.mediationManager
                // A missing mediation manager counts as not ready, so such an ad is rejected
                // before any listener is set on it.
                val isBannerAdReady = mediationManager != null && mediationManager.isReady
                if (!isBannerAdReady) {
                    val combinedMsg = "Banner 广告未就绪 (mediationManager.isReady=false)"
                    Timber.e(combinedMsg)
                    AdSdk.reportEvent(
                        "ad_load_failed",
                        codeId,
                        mapOf("error_code" to AdError.ERROR_ENGINE_LOAD_FAILED, "error_msg" to combinedMsg)
                    )
                    callback.onFailed(AdError.ERROR_ENGINE_LOAD_FAILED, combinedMsg)
                    return
                }

                // A one-slot array gives the attach block and the listener callbacks a shared,
                // mutable reference to the view that was actually added to container. The slot
                // stays null until the UI-thread block stores expressAdView.
                val bannerRenderViewRef = arrayOfNulls<View>(1)

                bannerAd.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                        Timber.v("Banner 广告被点击 (onAdClicked)")
                        AdSdk.reportEvent("ad_click", codeId)
                    }

                    override fun onAdShow(view: View, type: Int) {
                        Timber.v("Banner 广告曝光展示 (onAdShow)")
                        MediationEcpmHelper.reportShowEcpm(bannerAd.mediationManager, codeId)
                        // Height is recalibrated only once the view has been attached; an
                        // impression that comes before attachment only reports eCPM.
                        val attachedView = bannerRenderViewRef[0]
                        if (attachedView != null) {
                            attachedView.post {
                                BannerSizeHelper.recalibrateContainerHeightIfNeeded(
                                    container = container,
                                    adView = attachedView,
                                    widthPx = requestSize.widthPx,
                                    requestHeightPx = requestSize.heightPx
                                )
                            }
                        }
                    }

                    // Render failure is logged only; it does not call the callback, which is left
                    // to the attach block below.
                    override fun onRenderFail(view: View, msg: String, code: Int) {
                        Timber.v("Banner onRenderFail: code=$code, msg=$msg")
                    }

                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                        Timber.v("Banner onRenderSuccess: ${width}x$height")
                        // 优先使用已挂载的广告 View
                        val adView: View = bannerRenderViewRef[0] ?: view ?: return
                        if (width > 0f && height > 0f) {
                            // The float height is truncated, not rounded. For example, 56.7
                            // becomes 56.
                            val measuredHeight = height.toInt()
                            // Resizing touches the view tree, so it is posted to the UI thread.
                            activity.runOnUiThread {
                                BannerSizeHelper.applyMeasuredHeight(
                                    container,
                                    adView,
                                    measuredHeight,
                                    requestSize.widthPx,
                                    "onRenderSuccess"
                                )
                            }
                        }
                    }
                })

                // All container changes happen on the UI thread. Any exception inside this block
                // becomes ERROR_RENDER_VIEW_EXCEPTION instead of escaping the listener.
                activity.runOnUiThread {
                    try {
                        val expressAdView = bannerAd.expressAdView
                        // An ad can pass the isReady check and still have no express view; that
                        // case is a render failure, and nothing is attached.
                        if (expressAdView == null) {
                            val errorMsg = "Banner 广告就绪但 expressAdView 为空"
                            Timber.e(errorMsg)
                            callback.onFailed(AdError.ERROR_ENGINE_RENDER_FAILED, errorMsg)
                            return@runOnUiThread
                        }

                        // 清空容器旧的子 view，并恢复 WRAP_CONTENT 以避免残留高度约束
                        container.removeAllViews()
                        // Resetting the height to WRAP_CONTENT removes a fixed height left by an
                        // earlier banner before the new view is measured.
                        val lp = container.layoutParams
                        if (lp != null) {
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            container.layoutParams = lp
                        }

                        // The reference is stored before addView, so render and show callbacks
                        // that fire during attachment already find the attached view.
                        bannerRenderViewRef[0] = expressAdView

                        // 先挂载容器，再按渲染后实测高度调整容器尺寸
                        container.addView(
                            expressAdView,
                            BannerSizeHelper.createChildLayoutParams(
                                container,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        )
                        container.tag = bannerAd
                        // The tag is set before binding, because the detach listener only destroys
                        // the ad when the tag still points to it.
                        bindBannerDestroyOnDetach(container, bannerAd)
                        // The caller's onSuccess runs only from the helper's completion block,
                        // after the container height has been applied from the ad view.
                        BannerSizeHelper.applyContainerHeightFromAdView(
                            container = container,
                            adView = expressAdView,
                            widthPx = requestSize.widthPx,
                            requestHeightPx = requestSize.heightPx
                        ) {
                            callback.onSuccess()
                        }
                    } catch (e: Exception) {
                        val errorMsg = "Banner 展示异常: ${e.message}"
                        Timber.e(errorMsg)
                        callback.onFailed(AdError.ERROR_RENDER_VIEW_EXCEPTION, errorMsg)
                    }
                }
            }
        })
    }

    /**
     * Destroys bannerAd and clears container.tag when container leaves the window, but only if the
     * tag still holds this ad.
     */
    private fun bindBannerDestroyOnDetach(container: ViewGroup, bannerAd: TTNativeExpressAd) {
        container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // Attachment needs no action; only detaching matters for releasing the ad.
            override fun onViewAttachedToWindow(v: View) = Unit

            override fun onViewDetachedFromWindow(v: View) {
                // Only the ad the tag still holds is destroyed and cleared: an ad replaced by a later
                // call was destroyed by that call, and the newer banner is kept. The listener
                // removes itself, so this binding fires once.
                if (container.tag == bannerAd) {
                    Timber.v("Banner 容器已脱离窗口，执行 destroy")
                    bannerAd.destroy()
                    container.tag = null
                }
                container.removeOnAttachStateChangeListener(this)
            }
        })
    }

    /**
     * Loads a rewarded video and shows it as soon as its cache-ready callback arrives. The result
     * is onSuccess if a valid reward was recorded by close time, and onFailed for load, display,
     * playback or reward failures. At most one of the two is delivered per call.
     */
    override fun showRewardVideoAd(activity: Activity, codeId: String, callback: AdShowCallback) {
        Timber.v("开始通过 GroMore 7.x 接口加载激励视频广告, CodeId: $codeId")

        // 安全检查：获取 AdManager 失败或为空时视为 SDK 未初始化
        val adManager = try {
            TTAdSdk.getAdManager()
        } catch (e: Exception) {
            val errorMsg = "获取 AdManager 抛出异常: ${e.message}"
            Timber.e(errorMsg)
            callback.onFailed(AdError.ERROR_SDK_NOT_INITIALIZED, "广告 SDK 尚未完成初始化，无法展示广告 ($errorMsg)")
            return
        }

        if (adManager == null) {
            Timber.e("获取到 AdManager 为 null，触发未初始化判定")
            callback.onFailed(AdError.ERROR_SDK_NOT_INITIALIZED, AdError.MSG_SDK_NOT_INITIALIZED)
            return
        }

        // Only a weak reference to the activity is kept for the delayed show, so a finished
        // activity can be collected and is then reported as destroyed.
        val activityRef = WeakReference(activity)
        val ttAdNative = adManager.createAdNative(activity)
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .build()

        // 广告实例引用，缓存回调带入新实例时重新绑定监听
        var cachedRewardVideoAd: TTRewardVideoAd? = null

        // 状态标记：用于关闭时结果归一化兜底
        var hasShown = false
        // These locals live for one call and are shared by the load listener and every bound
        // interaction listener. rewardValid decides success on close, hasRewardArrived picks the
        // close message, and terminalDispatched blocks any result after the first.
        var rewardValid = false
        var hasRewardArrived = false
        var hasCompleted = false
        var terminalDispatched = false
        // Reward details are forwarded only when the caller implements RewardVideoCallback; a
        // plain AdShowCallback gets only the final result.
        val rewardCallback = callback as? RewardVideoCallback

        ttAdNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {

            // 广告数据加载回调
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                // A null ad on load is a load failure and goes through the once-only guard.
                if (ad == null) {
                    val errorMsg = "激励视频加载失败: 返回的广告实例为空"
                    Timber.e(errorMsg)
                    AdSdk.reportEvent(
                        "ad_load_failed",
                        codeId,
                        mapOf("error_code" to AdError.ERROR_ENGINE_LOAD_FAILED, "error_msg" to errorMsg)
                    )
                    dispatchFailureOnce(AdError.ERROR_ENGINE_LOAD_FAILED, errorMsg)
                    return
                }

                Timber.v("激励视频数据加载成功 (onRewardVideoAdLoad)")
                AdSdk.reportEvent("ad_load_success", codeId)
                // Stored so the parameterless cache callback, which receives no ad, can still find
                // the instance to show.
                cachedRewardVideoAd = ad

                // The flags are passed as getter and setter lambdas over the same locals, so a
                // listener bound to a newer instance keeps reading and writing the shared state.
                bindRewardListener(
                    ad = ad,
                    codeId = codeId,
                    setShown = { hasShown = true },
                    isShown = { hasShown },
                    isRewardValid = { rewardValid },
                    setRewardValid = { rewardValid = it },
                    hasRewardArrived = { hasRewardArrived },
                    setRewardArrived = { hasRewardArrived = true },
                    hasCompleted = { hasCompleted },
                    setCompleted = { hasCompleted = true },
                    isTerminalDispatched = { terminalDispatched },
                    markTerminalDispatched = { terminalDispatched = true },
                    callback = callback,
                    rewardCallback = rewardCallback
                )
            }

            // 无参的旧式缓存回调
            @Suppress("OVERRIDE_DEPRECATION")
            override fun onRewardVideoCached() {
                Timber.v("激励视频广告本地缓存就绪 (onRewardVideoCached - 无参)")
                // If this callback fires before onRewardVideoAdLoad has stored an ad,
                // cachedRewardVideoAd is null and the helper reports a load failure.
                showCachedRewardVideoAd(
                    activityRef = activityRef,
                    ad = cachedRewardVideoAd
                ) { failureCode, failureMsg -> dispatchFailureOnce(failureCode, failureMsg) }
            }

            // 带 ad 参数的缓存回调
            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                Timber.v("激励视频广告本地缓存就绪 (onRewardVideoCached - 带参)，开始展示激励广告")

                // Identity comparison: the listener is rebound only when the SDK hands over a
                // different object than the one already bound.
                if (ad != null && cachedRewardVideoAd !== ad) {
                    cachedRewardVideoAd = ad
                    bindRewardListener(
                        ad = ad,
                        codeId = codeId,
                        setShown = { hasShown = true },
                        isShown = { hasShown },
                        isRewardValid = { rewardValid },
                        setRewardValid = { rewardValid = it },
                        hasRewardArrived = { hasRewardArrived },
                        setRewardArrived = { hasRewardArrived = true },
                        hasCompleted = { hasCompleted },
                        setCompleted = { hasCompleted = true },
                        isTerminalDispatched = { terminalDispatched },
                        markTerminalDispatched = { terminalDispatched = true },
                        callback = callback,
                        rewardCallback = rewardCallback
                    )
                }

                // A null parameter falls back to the instance stored on load.
                val targetAd = ad ?: cachedRewardVideoAd
                showCachedRewardVideoAd(activityRef, targetAd) { failureCode, failureMsg ->
                    dispatchFailureOnce(failureCode, failureMsg)
                }
            }

            override fun onError(code: Int, msg: String?) {
                val combinedMsg = "激励视频加载失败 [ADN_Code: $code, ADN_Msg: ${msg ?: "无广告填充"}]"
                Timber.e(combinedMsg)
                AdSdk.reportEvent("ad_load_failed", codeId, mapOf("error_code" to code, "error_msg" to combinedMsg))
                dispatchFailureOnce(AdError.ERROR_ENGINE_LOAD_FAILED, combinedMsg)
            }

            // Uses the call's terminalDispatched local directly, the same variable that
            // markTerminalDispatched sets in the bound listener, so a load failure and a later
            // close cannot both reach the caller.
            private fun dispatchFailureOnce(errorCode: Int, errorMsg: String) {
                if (terminalDispatched) return
                terminalDispatched = true
                callback.onFailed(errorCode, errorMsg)
            }
        })
    }

    /**
     * Shows ad on the UI thread if it exists and the activity is still usable. Each failure goes
     * through the dispatchFailureOnce lambda supplied by the caller.
     */
    private fun showCachedRewardVideoAd(
        activityRef: WeakReference<Activity>,
        ad: TTRewardVideoAd?,
        dispatchFailureOnce: (Int, String) -> Unit
    ) {
        if (ad == null) {
            val errorMsg = "缓存成功但广告实例为空，无法展示"
            Timber.e(errorMsg)
            dispatchFailureOnce(AdError.ERROR_ENGINE_LOAD_FAILED, errorMsg)
            return
        }

        val activity = activityRef.get()
        // First check, before posting: a collected, finishing or destroyed activity fails with
        // ERROR_ACTIVITY_DESTROYED.
        if (isActivityUnavailable(activity)) {
            val errorMsg = AdError.MSG_ACTIVITY_DESTROYED
            Timber.e(errorMsg)
            dispatchFailureOnce(AdError.ERROR_ACTIVITY_DESTROYED, errorMsg)
            return
        }

        // The non-null assertion holds because isActivityUnavailable has just returned false,
        // which rules out null; the compiler cannot infer that through the function call.
        activity!!.runOnUiThread {
            // Checked again on the UI thread, because the activity can finish between posting this
            // block and running it.
            if (isActivityUnavailable(activity)) {
                val errorMsg = AdError.MSG_ACTIVITY_DESTROYED
                dispatchFailureOnce(AdError.ERROR_ACTIVITY_DESTROYED, errorMsg)
                return@runOnUiThread
            }
            try {
                ad.showRewardVideoAd(activity)
            } catch (e: Exception) {
                val errorMsg = "展示激励视频异常: ${e.message}"
                Timber.e(errorMsg)
                dispatchFailureOnce(AdError.ERROR_RENDER_VIEW_EXCEPTION, errorMsg)
            }
        }
    }

    /**
     * True when the reference is null (for example, collected), finishing or destroyed.
     */
    private fun isActivityUnavailable(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    /**
     * Same load, cache and show flow as the rewarded video, using the full-screen video API.
     * Closing the ad is the only success path, and a single terminalDispatched flag lets only the
     * first result through.
     */
    override fun showInterstitialAd(activity: Activity, codeId: String, callback: AdShowCallback) {
        Timber.v("开始通过 GroMore 7.x 接口加载插屏广告, CodeId: $codeId")

        // 安全检查：获取 AdManager 失败或为空时视为 SDK 未初始化
        val adManager = try {
            TTAdSdk.getAdManager()
        } catch (e: Exception) {
            val errorMsg = "获取 AdManager 抛出异常: ${e.message}"
            Timber.e(errorMsg)
            callback.onFailed(AdError.ERROR_SDK_NOT_INITIALIZED, "广告 SDK 尚未完成初始化，无法展示广告 ($errorMsg)")
            return
        }

        if (adManager == null) {
            Timber.e("获取到 AdManager 为 null，触发未初始化判定")
            callback.onFailed(AdError.ERROR_SDK_NOT_INITIALIZED, AdError.MSG_SDK_NOT_INITIALIZED)
            return
        }

        val activityRef = WeakReference(activity)
        val ttAdNative = adManager.createAdNative(activity)
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()

        // Holds the loaded instance for the parameterless cache callback, which receives no ad.
        var cachedInterstitialAd: TTFullScreenVideoAd? = null
        var terminalDispatched = false

        ttAdNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                if (ad == null) {
                    val errorMsg = "插屏广告加载失败: 返回的广告实例为空"
                    Timber.e(errorMsg)
                    AdSdk.reportEvent(
                        "ad_load_failed",
                        codeId,
                        mapOf("error_code" to AdError.ERROR_ENGINE_LOAD_FAILED, "error_msg" to errorMsg)
                    )
                    dispatchFailureOnce(AdError.ERROR_ENGINE_LOAD_FAILED, errorMsg)
                    return
                }

                Timber.v("插屏广告数据加载成功 (onFullScreenVideoAdLoad)")
                AdSdk.reportEvent("ad_load_success", codeId)
                cachedInterstitialAd = ad
                // Only the terminal flag is shared with the interaction listener; no reward state
                // exists for this format.
                bindInterstitialListener(
                    codeId = codeId,
                    callback = callback,
                    isTerminalDispatched = { terminalDispatched },
                    markTerminalDispatched = { terminalDispatched = true },
                    interstitialAd = ad
                )
            }

            // 无参的旧式缓存回调
            @Suppress("OVERRIDE_DEPRECATION")
            override fun onFullScreenVideoCached() {
                Timber.v("插屏广告本地缓存就绪 (onFullScreenVideoCached - 无参)")
                showCachedInterstitialAd(
                    activityRef = activityRef,
                    ad = cachedInterstitialAd
                ) { failureCode, failureMsg -> dispatchFailureOnce(failureCode, failureMsg) }
            }

            // 带 ad 参数的缓存回调
            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                Timber.v("插屏广告本地缓存就绪 (onFullScreenVideoCached - 带参)，开始展示插屏广告")
                // Rebinding happens only for a different instance, compared by identity, so an ad
                // is not bound twice.
                if (ad != null && cachedInterstitialAd !== ad) {
                    cachedInterstitialAd = ad
                    bindInterstitialListener(
                        codeId = codeId,
                        callback = callback,
                        isTerminalDispatched = { terminalDispatched },
                        markTerminalDispatched = { terminalDispatched = true },
                        interstitialAd = ad
                    )
                }

                val targetAd = ad ?: cachedInterstitialAd
                showCachedInterstitialAd(activityRef, targetAd) { failureCode, failureMsg ->
                    dispatchFailureOnce(failureCode, failureMsg)
                }
            }

            override fun onError(code: Int, msg: String?) {
                val combinedMsg = "插屏广告加载失败 [ADN_Code: $code, ADN_Msg: ${msg ?: "无广告填充"}]"
                Timber.e(combinedMsg)
                AdSdk.reportEvent("ad_load_failed", codeId, mapOf("error_code" to code, "error_msg" to combinedMsg))
                dispatchFailureOnce(AdError.ERROR_ENGINE_LOAD_FAILED, combinedMsg)
            }

            // Load and display failures update the same terminalDispatched local that the close
            // handler reads through its lambdas.
            private fun dispatchFailureOnce(errorCode: Int, errorMsg: String) {
                if (terminalDispatched) return
                terminalDispatched = true
                callback.onFailed(errorCode, errorMsg)
            }
        })
    }

    /**
     * Mirrors showCachedRewardVideoAd: checks for a null ad, checks the activity before and after
     * posting to the UI thread, and reports a throwing show call as ERROR_RENDER_VIEW_EXCEPTION.
     */
    private fun showCachedInterstitialAd(
        activityRef: WeakReference<Activity>,
        ad: TTFullScreenVideoAd?,
        dispatchFailureOnce: (Int, String) -> Unit
    ) {
        if (ad == null) {
            val errorMsg = "缓存成功但插屏广告实例为空，无法展示"
            Timber.e(errorMsg)
            dispatchFailureOnce(AdError.ERROR_ENGINE_LOAD_FAILED, errorMsg)
            return
        }

        val activity = activityRef.get()
        if (isActivityUnavailable(activity)) {
            val errorMsg = AdError.MSG_ACTIVITY_DESTROYED
            Timber.e(errorMsg)
            dispatchFailureOnce(AdError.ERROR_ACTIVITY_DESTROYED, errorMsg)
            return
        }

        activity!!.runOnUiThread {
            if (isActivityUnavailable(activity)) {
                val errorMsg = AdError.MSG_ACTIVITY_DESTROYED
                dispatchFailureOnce(AdError.ERROR_ACTIVITY_DESTROYED, errorMsg)
                return@runOnUiThread
            }
            try {
                ad.showFullScreenVideoAd(activity)
            } catch (e: Exception) {
                val errorMsg = "展示插屏广告异常: ${e.message}"
                Timber.e(errorMsg)
                dispatchFailureOnce(AdError.ERROR_RENDER_VIEW_EXCEPTION, errorMsg)
            }
        }
    }

    /**
     * The terminal-state lambdas let this listener share the caller's once-only flag without
     * owning it.
     */
    private fun bindInterstitialListener(
        codeId: String,
        callback: AdShowCallback,
        isTerminalDispatched: () -> Boolean,
        markTerminalDispatched: () -> Unit,
        interstitialAd: TTFullScreenVideoAd
    ) {
        interstitialAd.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                Timber.v("插屏广告曝光展示 (onAdShow)")
                AdSdk.reportEvent("ad_show", codeId)
                MediationEcpmHelper.reportShowEcpm(interstitialAd.mediationManager, codeId)
            }

            override fun onAdVideoBarClick() {
                Timber.v("插屏广告被点击 (onAdVideoBarClick)")
                AdSdk.reportEvent("ad_click", codeId)
            }

            // Closing the ad is the success point, whether or not the video completed or was
            // skipped; nothing is delivered if a failure was already dispatched.
            override fun onAdClose() {
                Timber.v("插屏广告已关闭 (onAdClose)")
                AdSdk.reportEvent("ad_close", codeId)
                dispatchSuccessOnce(isTerminalDispatched(), callback) { markTerminalDispatched() }
            }

            // Completion and skipping are only logged and do not affect the result.
            override fun onVideoComplete() {
                Timber.v("插屏广告播放完成 (onVideoComplete)")
            }

            override fun onSkippedVideo() {
                Timber.v("插屏广告被跳过播放 (onSkippedVideo)")
            }
        })
    }

    /**
     * Receives the flag's value as read at the call site, marks it, and then calls onSuccess. The
     * mark comes first so the flag is set before the caller's code runs.
     */
    private fun dispatchSuccessOnce(
        terminalDispatched: Boolean,
        callback: AdShowCallback,
        markDispatched: () -> Unit
    ) {
        if (terminalDispatched) return
        markDispatched()
        callback.onSuccess()
    }

    /**
     * Failure counterpart of dispatchSuccessOnce with the same order: check the snapshot, mark,
     * then call onFailed. The reward listener uses it.
     */
    private fun dispatchFailureOnce(
        terminalDispatched: Boolean,
        callback: AdShowCallback,
        errorCode: Int,
        errorMsg: String,
        markDispatched: () -> Unit
    ) {
        if (terminalDispatched) return
        markDispatched()
        callback.onFailed(errorCode, errorMsg)
    }

    /**
     * Sets the interaction listener on one rewarded instance. All state is read and written
     * through the lambdas, so the caller's locals stay the single source of truth even when a
     * newer instance is bound.
     */
    private fun bindRewardListener(
        ad: TTRewardVideoAd,
        codeId: String,
        setShown: () -> Unit,
        isShown: () -> Boolean,
        isRewardValid: () -> Boolean,
        setRewardValid: (Boolean) -> Unit,
        hasRewardArrived: () -> Boolean,
        setRewardArrived: () -> Unit,
        hasCompleted: () -> Boolean,
        setCompleted: () -> Unit,
        isTerminalDispatched: () -> Boolean,
        markTerminalDispatched: () -> Unit,
        callback: AdShowCallback,
        rewardCallback: RewardVideoCallback?
    ) {
        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                // hasShown is only written and logged; it does not affect the result.
                setShown()
                Timber.v("激励视频曝光展示 (onAdShow)")
                AdSdk.reportEvent("ad_show", codeId)
                MediationEcpmHelper.reportShowEcpm(ad.mediationManager, codeId)
            }

            override fun onAdVideoBarClick() {
                Timber.v("激励视频广告被点击 (onAdVideoBarClick)")
                AdSdk.reportEvent("ad_click", codeId)
            }

            override fun onAdClose() {
                Timber.v("激励视频广告已关闭 (onAdClose), rewardValid=${isRewardValid()}, hasRewardArrived=${hasRewardArrived()}")
                AdSdk.reportEvent("ad_close", codeId)
                // A valid reward recorded by onRewardArrived makes closing a success; otherwise
                // closing is a reward failure.
                if (isRewardValid()) {
                    dispatchSuccessOnce(isTerminalDispatched(), callback) { markTerminalDispatched() }
                    return
                }

                // The message tells apart a reward that arrived but was invalid from a close with
                // no reward callback at all. Both cases use ERROR_REWARD_NOT_VALID.
                val closeMessage = if (hasRewardArrived()) {
                    "激励视频奖励未达成或验证失败"
                } else {
                    "用户关闭激励视频，未收到有效奖励回调"
                }
                // If onRewardArrived already reported an invalid reward, the terminal flag is set
                // and this call delivers nothing. For example, valid=false gives one onFailed, and
                // the later close adds no second one.
                dispatchFailureOnce(isTerminalDispatched(), callback, AdError.ERROR_REWARD_NOT_VALID, closeMessage) { markTerminalDispatched() }
            }

            override fun onVideoComplete() {
                setCompleted()
                Timber.v("激励视频播放完成 (onVideoComplete)")
            }

            // A playback error is reported as a render failure and ends the call's result, so a
            // close that follows adds nothing.
            override fun onVideoError() {
                val errorMsg = "激励视频播放中途出错"
                Timber.e(errorMsg)
                AdSdk.reportEvent(
                    "ad_load_failed",
                    codeId,
                    mapOf("error_code" to AdError.ERROR_ENGINE_RENDER_FAILED, "error_msg" to errorMsg)
                )
                dispatchFailureOnce(isTerminalDispatched(), callback, AdError.ERROR_ENGINE_RENDER_FAILED, errorMsg) { markTerminalDispatched() }
            }

            @Suppress("OVERRIDE_DEPRECATION")
            override fun onRewardVerify(verify: Boolean, amount: Int, name: String?, code: Int, msg: String?) {
                // Only logged; the result relies on onRewardArrived instead.
                Timber.v("激励视频服务器奖励验证 (onRewardVerify): verify=$verify, amount=$amount, name=$name")
            }

            override fun onSkippedVideo() {
                Timber.v("激励视频被用户跳过播放 (onSkippedVideo)")
            }

            override fun onRewardArrived(valid: Boolean, rewardType: Int, extraInfo: Bundle) {
                setRewardArrived()
                // The last reported validity wins. A valid arrival followed by an invalid one
                // leaves rewardValid false for the close check.
                setRewardValid(valid)

                val rewardName = extraInfo.getString("RewardName")
                // Bundle.getInt returns 0 for a missing key, so containsKey is checked to pass
                // null instead of a misleading 0.
                val rewardAmount = if (extraInfo.containsKey("RewardAmount")) {
                    extraInfo.getInt("RewardAmount")
                } else {
                    null
                }
                Timber.v("激励视频奖励到达验证 (onRewardArrived): valid=$valid, type=$rewardType, completed=${hasCompleted()}, shown=${isShown()}")

                // The reward details are forwarded to RewardVideoCallback before any failure is
                // dispatched, whether the reward is valid or not.
                rewardCallback?.onRewardArrived(valid, rewardType, rewardName, rewardAmount, extraInfo)

                // 若奖励无效，立即给出明确失败语义，避免等待关闭时才兜底
                if (!valid) {
                    // Goes through the same once-only guard as every other terminal path, so an
                    // earlier playback error or load failure suppresses this one.
                    dispatchFailureOnce(
                        isTerminalDispatched(),
                        callback,
                        AdError.ERROR_REWARD_NOT_VALID,
                        "激励视频奖励未达成或验证失败"
                    ) { markTerminalDispatched() }
                }
            }
        })
    }
}
