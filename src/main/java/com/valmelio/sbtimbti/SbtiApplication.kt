/*
 * Holds process-wide dependencies and drives the ad SDK lifecycle. The database and repositories
 * are built lazily on first access and then reused for the life of the process. onCreate sets up
 * the common runtime and profile preferences, then begins ad SDK init. startAdSdk calls made
 * before init settles wait in a shared callback list, which the init and start outcomes drain. The
 * show methods forward to the SDK's splash, banner, reward and interstitial ads, and quizEngine
 * pairs a provider and scorer by test id.
 */
package com.valmelio.sbtimbti

import android.app.Activity
import android.app.Application
import android.widget.FrameLayout
import com.example.adsdk.AdSdk
import com.example.adsdk.callback.AdInitCallback
import com.example.adsdk.callback.AdShowCallback
import com.example.adsdk.callback.AdStartCallback
import com.example.adsdk.constant.AdChannel
import com.example.adsdk.constant.AdError
import com.example.adsdk.model.ConfigVO
import com.alteto.common.CommonRuntime
import com.alteto.common.CommonRuntimeConfig
import com.alteto.common.ProtocolUrlType
import com.valmelio.sbtimbti.data.lifestyle.LifestyleCatalogRepository
import com.valmelio.sbtimbti.data.local.AppDatabase
import com.valmelio.sbtimbti.data.loveti.LovetiRepository
import com.valmelio.sbtimbti.data.personality.PersonalityCatalogRepository
import com.valmelio.sbtimbti.data.profile.ProfilePreferences
import com.valmelio.sbtimbti.data.quiz.LifestyleQuizProvider
import com.valmelio.sbtimbti.data.quiz.LifestyleQuizScorer
import com.valmelio.sbtimbti.data.quiz.LovetiQuizProvider
import com.valmelio.sbtimbti.data.quiz.LovetiQuizScorer
import com.valmelio.sbtimbti.data.quiz.PersonalityQuizProvider
import com.valmelio.sbtimbti.data.quiz.PersonalityQuizScorer
import com.valmelio.sbtimbti.data.quiz.QuizEngine
import com.valmelio.sbtimbti.data.repository.QuizRepository

class SbtiApplication : Application() {

    /**
     * Each is created on first read; the quiz repository opens the database only when it is first
     * used.
     */
    val database: AppDatabase by lazy { AppDatabase.get(this) }
    val quizRepository: QuizRepository by lazy { QuizRepository(database.quizRecordDao()) }
    val profilePreferences: ProfilePreferences by lazy { ProfilePreferences(this) }
    val lovetiRepository: LovetiRepository by lazy { LovetiRepository(this) }
    val personalityCatalogRepository: PersonalityCatalogRepository by lazy { PersonalityCatalogRepository(this) }
    val lifestyleCatalogRepository: LifestyleCatalogRepository by lazy { LifestyleCatalogRepository(this) }

    /**
     * Start flags: initialized and initFailed record the init result, and startPending marks a
     * start asked for before init succeeded. starting blocks a second concurrent SDK start, and
     * started makes later requests answer true at once.
     */
    private var adSdkInitialized = false
    private var adSdkInitFailed = false
    private var adSdkStartPending = false
    private var adSdkStarted = false
    private var adSdkStarting = false
    private val adSdkStartCallbacks = mutableListOf<(Boolean) -> Unit>()

    override fun onCreate() {
        super.onCreate()

        CommonRuntime.init(
            context = this,
            config = CommonRuntimeConfig(
                appCode = "sbtimbti",
                channelAbbreviation = "xiaomi",
                protocolUrlType = ProtocolUrlType.JQZ,
            ),
        )
        profilePreferences.ensureInitialized()
        initAdSdk()
    }

    private fun initAdSdk() {
        // With a blank app id init never runs, and startAdSdk then answers false through its own
        // blank check.
        if (AD_APP_ID.isBlank()) return
        AdSdk.init(
            context = this,
            appCode = "sbtimbti",
            adAppid = AD_APP_ID,
            channel = AdChannel.UNKNOWN,
            callback = object : AdInitCallback {
                // Init success starts the SDK only if someone has already asked; otherwise start
                // waits for the first startAdSdk call.
                override fun onSuccess(config: ConfigVO) {
                    adSdkInitialized = true
                    if (adSdkStartPending) {
                        startQueuedAdSdk()
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    // Failed init answers every caller queued so far with false, and later
                    // callers at once.
                    adSdkInitFailed = true
                    adSdkStartPending = false
                    completeAdSdkStart(false)
                }
            },
        )
    }

    /** init 成功后才会真正 start，之前的请求先排队 */
    fun startAdSdk(onComplete: (Boolean) -> Unit) {
        // A disabled or failed SDK answers false and a started one answers true, both without
        // queuing; only the remaining cases add the callback to the list.
        if (AD_APP_ID.isBlank() || adSdkInitFailed) {
            onComplete(false)
            return
        }
        if (adSdkStarted) {
            onComplete(true)
            return
        }
        adSdkStartCallbacks.add(onComplete)
        if (!adSdkInitialized) {
            adSdkStartPending = true
            return
        }
        startQueuedAdSdk()
    }

    /**
     * Both startAdSdk and init success call this, so it must cope with a start that is already
     * done or running. If done, it flushes the list with true. If running, the new callback waits
     * for the start already in flight.
     */
    private fun startQueuedAdSdk() {
        if (adSdkStarted) {
            completeAdSdkStart(true)
            return
        }
        if (adSdkStarting || !adSdkInitialized) return
        adSdkStarting = true
        AdSdk.start(
            context = this,
            callback = object : AdStartCallback {
                override fun onSuccess() {
                    adSdkStarting = false
                    adSdkStartPending = false
                    adSdkStarted = true
                    completeAdSdkStart(true)
                }

                override fun onFailure(code: Int, msg: String) {
                    // A start failure leaves both started and initFailed false, so the next
                    // startAdSdk queues again and calls AdSdk.start anew.
                    adSdkStarting = false
                    adSdkStartPending = false
                    completeAdSdkStart(false)
                }
            },
        )
    }

    private fun completeAdSdkStart(success: Boolean) {
        // Copying before clearing keeps any callbacks that startAdSdk adds while this loop runs
        // for the next outcome, instead of wiping them.
        val callbacks = adSdkStartCallbacks.toList()
        adSdkStartCallbacks.clear()
        callbacks.forEach { it(success) }
    }

    /** @param onDone 开屏结束回调（成功、失败或跳过） */
    fun showSplashAd(activity: Activity, codeId: String, onDone: () -> Unit) {
        // All three outcomes call the same onDone, so the caller cannot tell them apart.
        AdSdk.showSplashAd(
            activity = activity,
            codeId = codeId,
            callback = object : AdShowCallback {
                override fun onSuccess() = onDone()
                override fun onFailed(code: Int, msg: String) = onDone()
                override fun onSkipped() = onDone()
            },
            isTest = true,
        )
    }

    fun showBannerAd(container: FrameLayout, codeId: String) {
        AdSdk.showBannerAd(container, codeId, isTest = true)
    }

    fun showRewardVideoAd(activity: Activity?, onDone: (Boolean) -> Unit) {
        // Without an activity the reward is granted as if the ad had been watched.
        if (activity == null) {
            onDone(true)
            return
        }
        AdSdk.showRewardVideoAd(
            activity = activity,
            codeId = AD_REWARD_CODE_ID,
            callback = object : AdShowCallback {
                override fun onSuccess() = onDone(true)
                override fun onFailed(code: Int, msg: String) {
                    // Only the invalid-reward code denies the reward; other failure codes and a
                    // skip still report true, so an ad that fails to show does not block the
                    // caller.
                    if (code == AdError.ERROR_REWARD_NOT_VALID) {
                        onDone(false)
                    } else {
                        onDone(true)
                    }
                }
                override fun onSkipped() = onDone(true)
            },
            isTest = true,
        )
    }

    fun showInterstitialAd(activity: Activity?, codeId: String) {
        // Without an activity nothing is shown and no callback is made.
        if (activity == null) return
        AdSdk.showInterstitialAd(activity, codeId, isTest = true)
    }

    /**
     * Builds a new engine on every call, with provider and scorer reading the same repository. The
     * loveti id is matched exactly first, then any id the lifestyle catalog accepts; every other
     * id, unknown ones included, falls to the personality catalog.
     */
    fun quizEngine(testId: String): QuizEngine =
        when {
            testId == LovetiRepository.TEST_ID ->
                QuizEngine(
                    provider = LovetiQuizProvider(lovetiRepository),
                    scorer = LovetiQuizScorer(lovetiRepository),
                )
            LifestyleCatalogRepository.isLifestyleTest(testId) ->
                QuizEngine(
                    provider = LifestyleQuizProvider(lifestyleCatalogRepository),
                    scorer = LifestyleQuizScorer(lifestyleCatalogRepository),
                )
            else ->
                QuizEngine(
                    provider = PersonalityQuizProvider(personalityCatalogRepository),
                    scorer = PersonalityQuizScorer(personalityCatalogRepository),
                )
        }

    private companion object {
        const val AD_APP_ID = "YOUR_AD_APP_ID"
        const val AD_REWARD_CODE_ID = "YOUR_REWARD_CODE_ID"
    }
}
