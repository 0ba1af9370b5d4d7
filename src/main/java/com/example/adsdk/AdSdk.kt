/*
 * Wraps the ad mediation SDK behind a single singleton. init stores the app code, ad app id and
 * channel, configures TTAdSdk, fires an install request and hands back the cached config. start
 * then obtains a device id through OaidHelper and, if the cached cloud switch allows it, starts a
 * GroMoreEngine. Each show method checks activity state, start state, the global switch, the
 * per-slot switch and an optional test slot pool, then passes the request to the engine and
 * reports an "ad_request" event. Banner requests wait in a main-looper queue until five seconds
 * after a successful start. Every request and report carries an MD5 signature built from
 * SecretManager's key, secret and the current time.
 */
package com.example.adsdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment
import com.example.adsdk.callback.AdInitCallback
import com.example.adsdk.callback.AdShowCallback
import com.example.adsdk.callback.AdStartCallback
import com.example.adsdk.constant.AdChannel
import com.example.adsdk.constant.AdError
import com.example.adsdk.debug.DebugConsoleWindow
import com.example.adsdk.engine.GroMoreEngine
import com.example.adsdk.engine.IAdEngine
import com.example.adsdk.model.AdConfig
import com.example.adsdk.model.ConfigVO
import com.example.adsdk.model.InstallDTO
import com.example.adsdk.network.AdApiService
import com.example.adsdk.network.AdReporter
import com.example.adsdk.network.AdSpManager
import com.example.adsdk.network.DeviceIdUtil
import com.example.adsdk.network.OaidHelper
import com.google.gson.Gson

import java.lang.ref.WeakReference
import java.security.MessageDigest

import timber.log.Timber

object AdSdk {
    
    /**
     * Set to true only when start finishes, either through the engine's success callback or
     * through the path with no engine. Every show method refuses to run while it is false.
     */
    internal var isInitialized = false
    /**
     * Becomes true at the end of init. start fails with ERROR_SDK_NOT_INITIALIZED until then.
     */
    private var isEnvConfigured = false
    /**
     * Filled by the OAID callback in start. reportEvent falls back to the stored device id from
     * DeviceIdUtil while this is blank.
     */
    internal var finalDeviceId: String = ""
    
    /**
     * Delayed banner flushes are posted here, so queued banners are released on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pendingBannerRequests = ArrayDeque<BannerRequest>()
    /**
     * Uptime in milliseconds after which banner requests run at once. Long.MAX_VALUE means start
     * has not succeeded yet. In that state every banner is queued and no flush is scheduled.
     */
    private var bannerReadyAtMillis = Long.MAX_VALUE
    /**
     * Keeps more than one delayed flush from being posted at the same time.
     */
    private var bannerFlushScheduled = false

    fun showDebugWindow(context: Context, visible: Boolean) {
        DebugConsoleWindow.show(context, visible)
    }
    
    /**
     * Created lazily by requestTemporaryInstall. If that method throws before the service is
     * built, it stays null, and every show method then reports that the SDK is not initialized.
     */
    internal var apiService: AdApiService? = null
    internal var appContext: Context? = null
    
    /**
     * Null until proceedEngineStart runs. init reads its debugMode to decide whether to plant a
     * DebugTree.
     */
    private var adConfig: AdConfig? = null
    private var reporter: AdReporter? = null
    private var adEngine: IAdEngine? = null
    /**
     * Config snapshot taken at start. reportEvent looks up slot metadata here, while the show
     * methods re-read AdSpManager on every call.
     */
    private var currentConfig: ConfigVO? = null
    /**
     * Allows only one reward video at a time. Set before the code id is resolved, and cleared on
     * every early return, on the engine's callbacks and on exceptions.
     */
    @Volatile
    private var rewardVideoInProgress = false

    /**
     * Last resumed activity, held weakly so a finished activity can still be collected. Banners
     * use it when the container's context has no Activity.
     */
    internal var currentActivityWeak: WeakReference<Activity>? = null

    /**
     * Called on every init, so repeated init calls register further callbacks; each of them only
     * overwrites the same weak reference. Nothing is registered when the application context is
     * not an Application.
     */
    private fun registerActivityLifecycle(context: Context) {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { currentActivityWeak = WeakReference(activity) }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
    
    /**
     * Walks the ContextWrapper chain through baseContext. For example, a theme wrapper around an
     * Activity yields that Activity, while an application context ends the loop and yields null.
     */
    internal fun findActivity(context: Context): Activity? {
        var curContext = context
        while (curContext is ContextWrapper) {
            if (curContext is Activity) {
                return curContext
            }
            curContext = curContext.baseContext
        }
        return null
    }
    
    /**
     * These three values are filled by init and read later by the install request, start and event
     * reporting. They stay at their defaults until init has run.
     */
    internal var tempAppCode = ""
    private var tempAdAppid = ""
    internal var tempChannel = AdChannel.XIAOMI

    /**
     * Stores the parameters and sets up logging, then configures TTAdSdk and fires the install
     * request. It calls onSuccess synchronously with the cached config in every case. Errors from
     * TTAdSdk.init or the install request are only logged and do not reach the callback.
     */
    fun init(context: Context, appCode: String, adAppid: String, channel: AdChannel, callback: AdInitCallback) {
        appContext = context.applicationContext
        // Plants the project's TimberTree only if none is in the forest yet, so repeated init
        // calls do not duplicate log output.
        if (Timber.forest().none { it is TimberTree }) {
            Timber.plant(TimberTree())
        }
        // On the first init adConfig is still null, so a DebugTree is planted. The forest checks
        // keep repeated init calls from adding a second tree of either kind.
        if ((adConfig?.debugMode == true) || adConfig == null) {
            if (Timber.forest().none { it is Timber.DebugTree }) {
                Timber.plant(Timber.DebugTree())
            }
        }
        Timber.d("开始初始化广告 SDK (参数暂存并配置环境)... AppCode: $appCode, adAppid: $adAppid, Channel: ${channel.value}")
        // Only logs whether the key and the secret are set, showing "***" in place of their
        // values.
        Timber.d("[SecretManager 验证] apiKey=${if (SecretManager.apiKey.isNullOrEmpty()) "" else "***"}, secret=${if (SecretManager.secret.isNullOrEmpty()) "" else "***"}")
        registerActivityLifecycle(context)

        tempAppCode = appCode
        tempAdAppid = adAppid
        tempChannel = channel

        // 先调用 TTAdSdk.init 配置全局环境、多进程与自定义控制器
        try {
            // 获取应用名称，失败时使用默认名称
            val appName = try {
                val pm = context.packageManager
                context.applicationInfo.loadLabel(pm).toString()
            } catch (e: Exception) {
                "APP测试媒体"
            }

            // The segment user info is an anonymous subclass with no overrides.
            val mediationConfig = MediationConfig.Builder()
                .setMediationConfigUserInfoForSegment(object : MediationConfigUserInfoForSegment() {})
                .build()

            // The TTAdSdk app id is the adAppid passed to init, the same one later given to
            // GroMoreEngine in proceedEngineStart.
            val config = TTAdConfig.Builder()
                .appId(adAppid)
                .appName(appName)
                .useMediation(true)
                .debug(true)
                .supportMultiProcess(true)
                .customController(getTTCustomController())
                .setMediationConfig(mediationConfig)
                .build()

            // Wrapped in try so a failing TTAdSdk.init still lets the install request and the init
            // callback run.
            TTAdSdk.init(context, config)
            Timber.v("穿山甲 TTAdSdk.init 初始化环境配置成功")
        } catch (e: Exception) {
            Timber.e("穿山甲 TTAdSdk.init 初始化抛出异常: ${e.message}")
        }

        // 触发一次临时安装接口调用
        requestTemporaryInstall(context)

        // 获取当前的配置并立即回调，通知 SDK 环境配置完成可以调用 start
        val initialConfig = AdSpManager.getConfig(context)
        // Set before the callback, so a start call made from inside onSuccess passes its check.
        isEnvConfigured = true
        
        callback.onSuccess(initialConfig)
    }

    /**
     * Builds an InstallDTO from the package name, the version name ("1.0.0" when it cannot be
     * read), the fixed OAID constant, 0, the OS release, the model, the brand and the channel
     * value. Any exception is caught and logged.
     */
    private fun requestTemporaryInstall(context: Context) {
        try {
            val packageName = context.packageName
            val versionName = try {
                val pInfo = context.packageManager.getPackageInfo(packageName, 0)
                pInfo?.versionName ?: "1.0.0"
            } catch (e: Exception) {
                "1.0.0"
            }

            val dto = InstallDTO(
                packageName,
                versionName,
                TEMP_INSTALL_OAID, // 提供兜底的静态 OAID
                0,
                Build.VERSION.RELEASE,
                Build.MODEL,
                Build.BRAND,
                tempChannel.value
            )

            // A fresh signature per request, since generateFinalSign embeds the current time.
            val sign = generateFinalSign(SecretManager.apiKey, SecretManager.secret)

            // Reuses an existing service or creates one and stores it. Storing it is what later
            // lets the show methods' apiService null check pass.
            val service = apiService ?: AdApiService(true, "")
            if (apiService == null) apiService = service

            service.requestDeviceInstall(tempAppCode, sign, dto)
        } catch (e: Exception) {
            Timber.e("临时安装接口调用异常: ${e.message}")
        }
    }

    /**
     * The lock covers only these checks and the OaidHelper call. isInitialized is set later,
     * inside the engine callback.
     */
    @Synchronized
    fun start(context: Context, callback: AdStartCallback) {
        if (!isEnvConfigured) {
            Timber.e("启动失败：广告 SDK 尚未调用 init 方法配置环境，请先初始化 SDK")
            callback.onFailure(AdError.ERROR_SDK_NOT_INITIALIZED, "启动失败：广告 SDK 尚未完成 init 初始化")
            return
        }

        if (isInitialized) {
            Timber.d("广告 SDK 已经启动，请勿重复调用")
            callback.onSuccess()
            return
        }

        Timber.d("开始执行广告 SDK 启动流程...")

        // The stored config is read again when the OAID arrives, not when start is called.
        OaidHelper.getOaid(context, object : OaidHelper.OaidCallback {
            override fun onOaidReady(oaid: String) {
                finalDeviceId = oaid
                proceedEngineStart(context, AdSpManager.getConfig(context), callback)
            }
        })
    }

    /**
     * Rebuilds adConfig and reporter from tempAdAppid. The engine is started only when adEnable is
     * 1 and the app id is not blank. Otherwise the SDK is marked started with no engine, and the
     * show methods then skip at their engine null check.
     */
    internal fun proceedEngineStart(context: Context, config: ConfigVO, callback: AdStartCallback) {
        currentConfig = config

        val adAppid = tempAdAppid
        val adEnable = config.adEnable

        adConfig = AdConfig(adAppid, true, "")
        reporter = AdReporter(adAppid, true, "")

        if (adEnable == 1 && adAppid.isNotBlank()) {
            Timber.v("云端开关状态: [开启], 开始加载底层 GroMore SDK 聚合引擎. AppId: $adAppid")
            val newEngine = GroMoreEngine(true)
            adEngine = newEngine
            // Success opens the banner gate and starts its five-second countdown. Failure fails
            // every queued banner with code -1, using "" when msg is null.
            newEngine.start(context.applicationContext, adAppid) { success, msg ->
                if (success) {
                    isInitialized = true
                    markBannerReadyAfterStart()
                    callback.onSuccess()
                } else {
                    isInitialized = false
                    failPendingBannerRequests(-1, msg ?: "")
                    callback.onFailure(-1, msg ?: "")
                }
            }
        } else {
            // No-engine path: the banner gate still opens, so queued banners are released and then
            // skipped at the engine check.
            isInitialized = true
            markBannerReadyAfterStart()
            Timber.v("云端开关状态: [关闭] 或暂无可用 AppId。跳过底层 GroMore SDK 启动以保护合规。")
            callback.onSuccess()
        }
    }

    /**
     * In non-test mode the code id is returned unchanged, even when it is blank. In test mode a
     * slot is taken from TestAdSlotPool. A null result means onSkipped has already been called, so
     * callers just return.
     */
    private fun resolveCodeIdForRequest(
        slotType: TestAdSlotType,
        codeId: String,
        isTest: Boolean,
        callback: AdShowCallback?,
    ): String? {
        if (!isTest) return codeId
        val testCodeId = TestAdSlotPool.take(slotType)
        if (testCodeId == null) {
            Timber.d("测试广告位池暂无可用广告位，所有 $slotType 广告位仍在一分钟冷却期内")
            callback?.onSkipped()
            return null
        }
        Timber.d("测试模式启用：原广告位 $codeId 替换为测试广告位 $testCodeId ($slotType)")
        return testCodeId
    }

    /**
     * Checks run in this order: activity alive, SDK started, global switch, test slot resolution,
     * blank id, per-slot switch (non-test only), decor view, engine. The first check that fails
     * ends the call with onFailed or onSkipped.
     */
    fun showSplashAd(activity: Activity, codeId: String, callback: AdShowCallback? = null, isTest: Boolean = false) {
        if (activity.isFinishing || activity.isDestroyed) {
            Timber.e(AdError.MSG_ACTIVITY_DESTROYED)
            callback?.onFailed(AdError.ERROR_ACTIVITY_DESTROYED, AdError.MSG_ACTIVITY_DESTROYED)
            return
        }

        if (!isInitialized || adConfig == null || apiService == null || reporter == null) {
            Timber.e(AdError.MSG_SDK_NOT_INITIALIZED)
            callback?.onFailed(AdError.ERROR_SDK_NOT_INITIALIZED, AdError.MSG_SDK_NOT_INITIALIZED)
            return
        }

        // Read on every call, so a switch change stored after start takes effect on the next
        // request.
        val preConfig = AdSpManager.getConfig(activity)
        if (preConfig.adEnable == 0) {
            Timber.d("展示开屏前置校验：全局广告总开关已关闭，执行 onSkipped")
            callback?.onSkipped()
            return
        }

        val actualCodeId = resolveCodeIdForRequest(TestAdSlotType.SPLASH, codeId, isTest, callback) ?: return
        
        if (actualCodeId.isBlank()) {
            Timber.e(AdError.MSG_CODE_ID_EMPTY)
            callback?.onFailed(AdError.ERROR_CODE_ID_EMPTY, AdError.MSG_CODE_ID_EMPTY)
            return
        }

        if (!isTest) {
            // The slot must be listed in the config and its slotStatus must be exactly "0". A
            // missing slot or any other status leads to onSkipped.
            val slotConfig = preConfig.adSlotConfigs?.find { it.slotId == actualCodeId }
            if (slotConfig == null) {
                Timber.d("展示开屏前置校验：未配置该代码位 $actualCodeId，直接执行 onSkipped")
                callback?.onSkipped()
                return
            }
            if (slotConfig.slotStatus != "0") {
                Timber.d("展示开屏前置校验：代码位 $actualCodeId 已关闭 (slotStatus=${slotConfig.slotStatus})，直接执行 onSkipped")
                callback?.onSkipped()
                return
            }
        } else {
            Timber.d("展示开屏前置校验：测试模式跳过单广告位云控校验. CodeId: $actualCodeId")
        }

        val window = activity.window
        val decorView = window?.decorView as? ViewGroup
        if (decorView == null) {
            Timber.e("展示开屏失败：获取 Window DecorView 失败")
            callback?.onFailed(AdError.ERROR_CONTAINER_NULL, "展示开屏失败：获取 Window DecorView 失败")
            return
        }

        val engine = adEngine
        if (engine == null) {
            Timber.d("底层广告引擎未加载或云开关已关闭，直接执行 onSkipped")
            callback?.onSkipped()
            return
        }

        // The request is reported before the UI work is posted, so it is sent even if the engine
        // later fails.
        reportEvent("ad_request", actualCodeId)
        Timber.d("收到开屏广告展示请求，校验通过开始展示. CodeId: $actualCodeId")
        
        // A full-screen white FrameLayout is added on top of the decor view, and the engine
        // renders the splash into it.
        activity.runOnUiThread {
            val splashRootLayout = FrameLayout(activity).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(Color.WHITE)
            }
            decorView.addView(splashRootLayout)
            
            val cleanupAndCallback = object : AdShowCallback {
                // The layer is removed only on close (the engine's onSuccess), failure or skip.
                private fun cleanup() {
                    // Removal is posted to the UI thread, so it works whichever thread the engine
                    // calls back on.
                    activity.runOnUiThread {
                        decorView.removeView(splashRootLayout)
                    }
                }
                override fun onSuccess() {
                    cleanup()
                    callback?.onSuccess()
                }
                override fun onFailed(code: Int, msg: String) {
                    cleanup()
                    callback?.onFailed(code, msg)
                }
                override fun onSkipped() {
                    cleanup()
                    callback?.onSkipped()
                }
            }

            engine.showSplashAd(activity, splashRootLayout, actualCodeId, cleanupAndCallback)
        }
    }

    /**
     * Holds the container weakly so a queued request does not keep a detached view alive.
     */
    private data class BannerRequest(
        val containerRef: WeakReference<FrameLayout>,
        val codeId: String,
        val isTest: Boolean,
        val callback: AdShowCallback?,
    )

    /**
     * Example: a start that succeeds at uptime 10000 ms sets the gate to 15000. A banner requested
     * at 12000 is queued and runs when the flush fires at about 15000.
     */
    internal fun markBannerReadyAfterStart() {
        bannerReadyAtMillis = SystemClock.uptimeMillis() + BANNER_DELAY_AFTER_START_MS
        scheduleBannerFlush()
    }

    /**
     * A request made after the gate opens runs immediately, on the caller's thread. Earlier
     * requests wait in FIFO order.
     */
    private fun enqueueOrRunBannerRequest(request: BannerRequest) {
        if (SystemClock.uptimeMillis() >= bannerReadyAtMillis) {
            runBannerRequest(request)
            return
        }
        pendingBannerRequests.addLast(request)
        Timber.d("Banner 请求已进入队列，等待 start 后 5 秒释放. CodeId: ${request.codeId}")
        scheduleBannerFlush()
    }

    /**
     * Does nothing while a flush is already posted or before start has opened the gate. The delay
     * is clamped to 0 once the ready time has passed.
     */
    private fun scheduleBannerFlush() {
        if (bannerFlushScheduled || bannerReadyAtMillis == Long.MAX_VALUE) {
            return
        }
        val delayMs = (bannerReadyAtMillis - SystemClock.uptimeMillis()).coerceAtLeast(0L)
        bannerFlushScheduled = true
        mainHandler.postDelayed({
            // The flag is cleared before flushing, so a reschedule made inside the flush can post
            // again.
            bannerFlushScheduled = false
            flushPendingBannerRequests()
        }, delayMs)
    }

    /**
     * Re-checks the time in case the ready time moved later, for example after another successful
     * start, and reschedules if so. Otherwise it drains the whole queue in order.
     */
    private fun flushPendingBannerRequests() {
        if (SystemClock.uptimeMillis() < bannerReadyAtMillis) {
            scheduleBannerFlush()
            return
        }
        while (pendingBannerRequests.isNotEmpty()) {
            runBannerRequest(pendingBannerRequests.removeFirst())
        }
    }

    /**
     * A snapshot is taken and the queue cleared before the callbacks run, so a callback that
     * queues a new banner does not affect this loop. The gate time is left unchanged.
     */
    internal fun failPendingBannerRequests(code: Int, msg: String) {
        val pendingSnapshot = pendingBannerRequests.toList()
        pendingBannerRequests.clear()
        pendingSnapshot.forEach { request ->
            request.callback?.onFailed(code, msg)
        }
    }

    /**
     * A container that has been collected or detached from its window gets onSkipped instead of an
     * ad.
     */
    private fun runBannerRequest(request: BannerRequest) {
        val container = request.containerRef.get()
        if (container == null) {
            Timber.d("Banner 队列项容器已被回收，丢弃请求. CodeId: ${request.codeId}")
            request.callback?.onSkipped()
            return
        }
        if (!container.isAttachedToWindow) {
            Timber.d("Banner 队列项容器已脱离窗口，丢弃请求. CodeId: ${request.codeId}")
            request.callback?.onSkipped()
            return
        }
        executeBannerAd(container, request.codeId, request.callback, request.isTest)
    }

    /**
     * Only a blank non-test id is rejected at once. Every other check runs later in
     * executeBannerAd, which may be after the request has been queued.
     */
    fun showBannerAd(container: FrameLayout, codeId: String, callback: AdShowCallback? = null, isTest: Boolean = false) {
        if (!isTest && codeId.isBlank()) {
            Timber.e(AdError.MSG_CODE_ID_EMPTY)
            callback?.onFailed(AdError.ERROR_CODE_ID_EMPTY, AdError.MSG_CODE_ID_EMPTY)
            return
        }
        enqueueOrRunBannerRequest(
            BannerRequest(
                containerRef = WeakReference(container),
                codeId = codeId,
                isTest = isTest,
                callback = callback,
            )
        )
    }

    /**
     * The activity comes from the container's context chain, falling back to the last resumed
     * activity. Unlike splash, the engine check comes before the test slot is taken, so a missing
     * engine uses no pool slot.
     */
    private fun executeBannerAd(container: FrameLayout, codeId: String, callback: AdShowCallback? = null, isTest: Boolean = false) {
        val activity = findActivity(container.context) ?: currentActivityWeak?.get()
        if (activity == null) {
            Timber.e(AdError.MSG_ACTIVITY_DESTROYED)
            callback?.onFailed(AdError.ERROR_ACTIVITY_DESTROYED, AdError.MSG_ACTIVITY_DESTROYED)
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            Timber.e(AdError.MSG_ACTIVITY_DESTROYED)
            callback?.onFailed(AdError.ERROR_ACTIVITY_DESTROYED, AdError.MSG_ACTIVITY_DESTROYED)
            return
        }

        if (!isInitialized || adConfig == null || apiService == null || reporter == null) {
            Timber.e(AdError.MSG_SDK_NOT_INITIALIZED)
            callback?.onFailed(AdError.ERROR_SDK_NOT_INITIALIZED, AdError.MSG_SDK_NOT_INITIALIZED)
            return
        }

        val preConfig = AdSpManager.getConfig(activity)
        if (preConfig.adEnable == 0) {
            Timber.d("展示 Banner 前置校验：全局广告总开关已关闭，执行 onSkipped")
            callback?.onSkipped()
            return
        }
        val engine = adEngine
        if (engine == null) {
            Timber.d("底层广告引擎未加载或云开关已关闭，直接执行 onSkipped")
            callback?.onSkipped()
            return
        }

        val actualCodeId = resolveCodeIdForRequest(TestAdSlotType.BANNER, codeId, isTest, callback) ?: return
        if (actualCodeId.isBlank()) {
            Timber.e(AdError.MSG_CODE_ID_EMPTY)
            callback?.onFailed(AdError.ERROR_CODE_ID_EMPTY, AdError.MSG_CODE_ID_EMPTY)
            return
        }

        if (!isTest) {
            val slotConfig = preConfig.adSlotConfigs?.find { it.slotId == actualCodeId }
            if (slotConfig == null) {
                Timber.d("展示 Banner 前置校验：未配置该代码位 $actualCodeId，直接执行 onSkipped")
                callback?.onSkipped()
                return
            }
            if (slotConfig.slotStatus != "0") {
                Timber.d("展示 Banner 前置校验：代码位 $actualCodeId 已关闭 (slotStatus=${slotConfig.slotStatus})，直接执行 onSkipped")
                callback?.onSkipped()
                return
            }
        } else {
            Timber.d("展示 Banner 前置校验：测试模式跳过单广告位云控校验. CodeId: $actualCodeId")
        }

        reportEvent("ad_request", actualCodeId)
        Timber.d("收到 Banner 广告展示请求，校验通过开始展示. CodeId: $actualCodeId")
        
        activity.runOnUiThread {
            // Removes any earlier banner and its close button before the engine adds the new ad.
            container.removeAllViews()

            val cleanupAndCallback = object : AdShowCallback {
                override fun onSuccess() {
                    // The close button is added after the engine reports success, so it sits above
                    // the ad's views.
                    addCloseButton(activity, container)
                    callback?.onSuccess()
                }
                override fun onFailed(code: Int, msg: String) {
                    callback?.onFailed(code, msg)
                }
                override fun onSkipped() {
                    callback?.onSkipped()
                }
            }

            engine.showBannerAd(activity, container, actualCodeId, cleanupAndCallback)
        }
    }

    /**
     * Draws a circular close button in the top-right corner, 20 dp across with a 2 dp margin. At
     * density 3.0 that is 60 px and 6 px. Clicking it clears the whole container, ad included.
     */
    internal fun addCloseButton(activity: Activity, container: FrameLayout) {
        val density = activity.resources.displayMetrics.density
        val size = (20 * density).toInt()
        val margin = (2 * density).toInt()

        val tv = TextView(activity).apply {
            text = "✕"
            textSize = 11f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            layoutParams = FrameLayout.LayoutParams(size, size).apply {
                gravity = Gravity.TOP or Gravity.RIGHT
                topMargin = margin
                rightMargin = margin
            }
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // ARGB colour: black with alpha 0x80, which is about half transparent.
                setColor(Color.parseColor("#80000000"))
            }
            setOnClickListener {
                container.removeAllViews()
            }
        }
        container.addView(tv)
    }

    /**
     * Checks run in this order: activity alive, SDK started, blank non-test id, global switch,
     * engine, busy flag, test slot, per-slot switch. The busy flag is held from the point it is
     * set until the ad ends or a later check fails.
     */
    fun showRewardVideoAd(activity: Activity, codeId: String, callback: AdShowCallback? = null, isTest: Boolean = false) {
        if (activity.isFinishing || activity.isDestroyed) {
            Timber.e(AdError.MSG_ACTIVITY_DESTROYED)
            callback?.onFailed(AdError.ERROR_ACTIVITY_DESTROYED, AdError.MSG_ACTIVITY_DESTROYED)
            return
        }

        if (!isInitialized || adConfig == null || apiService == null || reporter == null) {
            Timber.e(AdError.MSG_SDK_NOT_INITIALIZED)
            callback?.onFailed(AdError.ERROR_SDK_NOT_INITIALIZED, AdError.MSG_SDK_NOT_INITIALIZED)
            return
        }

        if (!isTest && codeId.isBlank()) {
            Timber.e(AdError.MSG_CODE_ID_EMPTY)
            callback?.onFailed(AdError.ERROR_CODE_ID_EMPTY, AdError.MSG_CODE_ID_EMPTY)
            return
        }

        val preConfig = AdSpManager.getConfig(activity)
        if (preConfig.adEnable == 0) {
            Timber.d("展示激励视频前置校验：全局广告总开关已关闭，执行 onSkipped")
            callback?.onSkipped()
            return
        }

        val engine = adEngine
        if (engine == null) {
            Timber.d("底层广告引擎未加载或云开关已关闭，直接执行 onSkipped")
            callback?.onSkipped()
            return
        }

        if (rewardVideoInProgress) {
            Timber.d("激励视频正在加载或展示中，拒绝重复请求. CodeId: $codeId")
            callback?.onFailed(AdError.ERROR_REWARD_AD_BUSY, AdError.MSG_REWARD_AD_BUSY)
            return
        }
        // Set before slot resolution. Every return path below this line clears the flag again.
        rewardVideoInProgress = true

        val actualCodeId = resolveCodeIdForRequest(TestAdSlotType.REWARD_VIDEO, codeId, isTest, callback) ?: run {
            clearRewardVideoInProgress()
            return
        }
        if (actualCodeId.isBlank()) {
            clearRewardVideoInProgress()
            Timber.e(AdError.MSG_CODE_ID_EMPTY)
            callback?.onFailed(AdError.ERROR_CODE_ID_EMPTY, AdError.MSG_CODE_ID_EMPTY)
            return
        }

        if (!isTest) {
            val slotConfig = preConfig.adSlotConfigs?.find { it.slotId == actualCodeId }
            if (slotConfig == null) {
                clearRewardVideoInProgress()
                Timber.d("展示激励视频前置校验：未配置该代码位 $actualCodeId，直接执行 onSkipped")
                callback?.onSkipped()
                return
            }
            if (slotConfig.slotStatus != "0") {
                clearRewardVideoInProgress()
                Timber.d("展示激励视频前置校验：代码位 $actualCodeId 已关闭 (slotStatus=${slotConfig.slotStatus})，直接执行 onSkipped")
                callback?.onSkipped()
                return
            }
        } else {
            Timber.d("展示激励视频前置校验：测试模式跳过单广告位云控校验. CodeId: $actualCodeId")
        }

        executeRewardVideoAd(activity, actualCodeId, engine, callback)
    }

    /**
     * The try catches only exceptions thrown synchronously by engine.showRewardVideoAd. Those
     * exceptions clear the busy flag and are reported as ERROR_RENDER_VIEW_EXCEPTION.
     */
    private fun executeRewardVideoAd(activity: Activity, codeId: String, engine: IAdEngine, callback: AdShowCallback? = null) {

        reportEvent("ad_request", codeId)
        Timber.d("收到激励视频广告展示请求，校验通过开始展示. CodeId: $codeId")

        try {
            val cleanupAndCallback = object : AdShowCallback {
                // The flag is cleared on the success (close with a valid reward), failed or skipped
                // event. A new reward request is accepted once the ad has ended.
                override fun onSuccess() { clearRewardVideoInProgress(); callback?.onSuccess() }
                override fun onFailed(code: Int, msg: String) { clearRewardVideoInProgress(); callback?.onFailed(code, msg) }
                override fun onSkipped() { clearRewardVideoInProgress(); callback?.onSkipped() }
            }
            engine.showRewardVideoAd(activity, codeId, cleanupAndCallback)
        } catch (e: Exception) {
            clearRewardVideoInProgress()
            val errorMsg = "激励视频展示请求异常: ${e.message}"
            Timber.e(errorMsg)
            callback?.onFailed(AdError.ERROR_RENDER_VIEW_EXCEPTION, errorMsg)
        }
    }

    /**
     * The only place that resets the reward busy flag.
     */
    internal fun clearRewardVideoInProgress() {
        rewardVideoInProgress = false
    }

    /**
     * Runs the same checks as the reward video, except that interstitials have no busy flag, so
     * overlapping requests all reach the engine.
     */
    fun showInterstitialAd(activity: Activity, codeId: String, callback: AdShowCallback? = null, isTest: Boolean = false) {
        if (activity.isFinishing || activity.isDestroyed) {
            Timber.e(AdError.MSG_ACTIVITY_DESTROYED)
            callback?.onFailed(AdError.ERROR_ACTIVITY_DESTROYED, AdError.MSG_ACTIVITY_DESTROYED)
            return
        }

        if (!isInitialized || adConfig == null || apiService == null || reporter == null) {
            Timber.e(AdError.MSG_SDK_NOT_INITIALIZED)
            callback?.onFailed(AdError.ERROR_SDK_NOT_INITIALIZED, AdError.MSG_SDK_NOT_INITIALIZED)
            return
        }

        if (!isTest && codeId.isBlank()) {
            Timber.e(AdError.MSG_CODE_ID_EMPTY)
            callback?.onFailed(AdError.ERROR_CODE_ID_EMPTY, AdError.MSG_CODE_ID_EMPTY)
            return
        }

        val preConfig = AdSpManager.getConfig(activity)
        if (preConfig.adEnable == 0) {
            Timber.d("展示插屏前置校验：全局广告总开关已关闭，执行 onSkipped")
            callback?.onSkipped()
            return
        }

        val engine = adEngine
        if (engine == null) {
            Timber.d("底层广告引擎未加载或云开关已关闭，直接执行 onSkipped")
            callback?.onSkipped()
            return
        }

        val actualCodeId = resolveCodeIdForRequest(TestAdSlotType.INTERSTITIAL, codeId, isTest, callback) ?: return
        if (actualCodeId.isBlank()) {
            Timber.e(AdError.MSG_CODE_ID_EMPTY)
            callback?.onFailed(AdError.ERROR_CODE_ID_EMPTY, AdError.MSG_CODE_ID_EMPTY)
            return
        }

        if (!isTest) {
            val slotConfig = preConfig.adSlotConfigs?.find { it.slotId == actualCodeId }
            if (slotConfig == null) {
                Timber.d("展示插屏前置校验：未配置该代码位 $actualCodeId，直接执行 onSkipped")
                callback?.onSkipped()
                return
            }
            if (slotConfig.slotStatus != "0") {
                Timber.d("展示插屏前置校验：代码位 $actualCodeId 已关闭 (slotStatus=${slotConfig.slotStatus})，直接执行 onSkipped")
                callback?.onSkipped()
                return
            }
        } else {
            Timber.d("展示插屏前置校验：测试模式跳过单广告位云控校验. CodeId: $actualCodeId")
        }

        executeInterstitialAd(activity, actualCodeId, engine, callback)
    }

    private fun executeInterstitialAd(activity: Activity, codeId: String, engine: IAdEngine, callback: AdShowCallback? = null) {
        reportEvent("ad_request", codeId)
        Timber.d("收到插屏广告展示请求，校验通过开始展示. CodeId: $codeId")
        // The wrapper forwards each engine event unchanged to the caller's callback, which may be
        // null.
        engine.showInterstitialAd(activity, codeId, object : AdShowCallback {
            override fun onSuccess() { callback?.onSuccess() }
            override fun onFailed(code: Int, msg: String) { callback?.onFailed(code, msg) }
            override fun onSkipped() { callback?.onSkipped() }
        })
    }

    /**
     * Builds the event JSON from the slot found in the start-time config. With no matching slot,
     * adId becomes the codeId, adType 0 and adSource "csj". Example: "ad_show" for a slot with
     * adType "Reward" and adPlatform "pangle" gives adActionType 1, adType 2 and adSource "csj".
     */
    internal fun reportEvent(eventName: String, codeId: String, params: Map<String, Any?>? = null) {
        val config = currentConfig
        // Prefers the OAID from start, then the stored device id, then "" when there is no app
        // context.
        val deviceId = finalDeviceId.ifBlank { appContext?.let { DeviceIdUtil.getSpDeviceId(it) } ?: "" }
        val adItem = config?.adSlotConfigs?.find { it.slotId == codeId }
        // adId is the slot's numeric id as text, when the slot is known.
        val adId = adItem?.id?.toString() ?: codeId

        val adActionType = when (eventName) {
            "ad_show" -> 1
            "ad_click" -> 2
            else -> 0
        }

        val adTypeStr = adItem?.adType ?: ""
        val adType = when (adTypeStr.lowercase()) {
            "splash" -> 0
            "interstitial" -> 1
            "reward_video" -> 2
            "reward" -> 2
            "feed" -> 3
            "banner" -> 4
            else -> 0
        }

        val isPangle = adItem?.adPlatform?.lowercase() == "pangle"
        // Parsed as: "csj" when isPangle, otherwise (adPlatform ?: "csj").
        val adSource = if (isPangle) "csj" else adItem?.adPlatform ?: "csj"
        // The "ecpm" value, turned into a string; "0" when params is null or has no "ecpm".
        val income = params?.get("ecpm")?.toString() ?: "0"

        val adEventDetail = mutableMapOf<String, Any>(
            "deviceId" to deviceId,
            "adActionType" to adActionType,
            "adType" to adType,
            "adId" to adId,
            "codeId" to codeId,
            "adSource" to adSource,
            "adIncome" to income
        )

        val json = Gson().toJson(adEventDetail)
        val finalSign = generateFinalSign(SecretManager.apiKey, SecretManager.secret)
        // Does nothing before start, because reporter is still null then.
        reporter?.reportAdEvent(tempAppCode, finalSign, json, eventName)
    }

    /**
     * Returns md5(apiKey + secret + timestamp) followed by apiKey and then the millisecond
     * timestamp. Example: key "k", secret "s" and time "1000" give md5("ks1000") + "k1000". The
     * hash is always 32 characters, so the key and the time can be split off from the rest.
     */
    internal fun generateFinalSign(apiKey: String, secret: String): String {
        val timestamp = System.currentTimeMillis().toString()
        val signBase = apiKey + secret + timestamp
        val signHash = md5(signBase)
        return signHash + apiKey + timestamp
    }

    private fun md5(str: String): String {
        val digest = MessageDigest.getInstance("MD5")
        val bytes = digest.digest(str.toByteArray(Charsets.UTF_8))
        // "%02x" formats each byte as two lowercase hex characters, with negative bytes taken as
        // unsigned, so 16 digest bytes give 32 characters.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    private fun getTTCustomController(): TTCustomController {
        // An anonymous subclass with no overrides, so every TTCustomController default applies.
        return object : TTCustomController() {}
    }

    /**
     * The five-second delay between a successful start and the release of queued banners.
     */
    private const val BANNER_DELAY_AFTER_START_MS = 5000L
    /**
     * This fixed value is sent as the OAID field of every install request, whatever the device.
     */
    private const val TEMP_INSTALL_OAID = "6j1t70gi5tpozi8z"
}
