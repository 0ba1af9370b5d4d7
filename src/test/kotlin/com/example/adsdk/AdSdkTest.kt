/*
 * Robolectric tests of the ad SDK through SbtiApplication and AdSdk against the ad backend. Setup
 * clears AdSdk's shared state and the test slot pool, and waits until the install config is saved.
 * startSdk resets AdSdk by reflection before each start. Work on the main looper is run with idle
 * and idleFor, while waitFor polls real time for backend and background results. The tests cover
 * splash and banner display, the debug window, the enable and slot-status gates, and reward-video
 * limits.
 */
package com.example.adsdk

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.adsdk.callback.AdShowCallback
import com.example.adsdk.callback.AdStartCallback
import com.example.adsdk.network.AdSpManager
import com.google.gson.JsonParser
import com.valmelio.sbtimbti.SbtiApplication
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Ad SDK through SbtiApplication / AdSdk against the stub ad backend (-Dsbti.server.url) and the
 * GroMore stand-in: init and start, splash, banner, reward video, debug window and AdSdk's gates.
 */
@RunWith(AndroidJUnit4::class)
class AdSdkTest {
    /**
     * A getter, because the application context is the SbtiApplication that ran AdSdk.init in
     * onCreate.
     */
    private val app: SbtiApplication get() = ApplicationProvider.getApplicationContext()
    private lateinit var activity: ComponentActivity

    /** Records what an AdShowCallback receives; a reward video's onSuccess means a valid reward. */
    private class Recorder : AdShowCallback {
        val events = mutableListOf<String>()
        override fun onSuccess() { events += "success" }
        override fun onFailed(code: Int, msg: String) { events += "failed:$code" }
        override fun onSkipped() { events += "skipped" }
    }

    @Before
    fun setUp() {
        // Both the pool and the reward flag persist across tests, so each test starts with them
        // cleared.
        TestAdSlotPool.resetForTest()
        AdSdk.clearRewardVideoInProgress()
        // Robolectric drops the main looper's queue between tests, so a banner flush posted by an
        // earlier test never ran and its flag would block the next one.
        AdSdk::class.java.getDeclaredField("bannerFlushScheduled").apply { isAccessible = true }.setBoolean(AdSdk, false)
        // SbtiApplication.onCreate ran AdSdk.init: wait for the install answer to be stored.
        waitFor { AdSpManager.getConfig(app).deviceId != null }
        // setup() drives the activity to resumed, so its window and decor view exist for ad views.
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        TestAdSlotPool.resetForTest()
        AdSdk.clearRewardVideoInProgress()
    }

    /** Start as SbtiApplication does, with AdSdk's start state cleared as in a fresh process. */
    private fun startSdk(): Boolean? {
        // isInitialized and adEngine are cleared so start runs its full path again, as in a fresh
        // process.
        AdSdk.isInitialized = false
        AdSdk::class.java.getDeclaredField("adEngine").apply { isAccessible = true }.set(AdSdk, null)
        var started: Boolean? = null
        AdSdk.start(app, object : AdStartCallback {
            override fun onSuccess() { started = true }
            override fun onFailure(code: Int, msg: String) { started = false }
        })
        // Runs the callbacks posted to the main looper; started stays null if neither callback
        // fired.
        idle()
        return started
    }

    @Test
    fun initStoresInstallConfig_startSucceeds_twoSplashesCloseOnSkip() {
        val config = AdSpManager.getConfig(app)
        // Install config from the backend: ads enabled, at least one slot config and a device id.
        assertEquals(1, config.adEnable)
        assertTrue(config.adSlotConfigs!!.isNotEmpty())
        assertTrue(config.deviceId!!.isNotBlank())

        assertEquals(true, startSdk())

        var done = 0
        // Two rounds check that a second splash shows and closes after the first.
        repeat(2) { round ->
            app.showSplashAd(activity, "splash_$round") { done++ }
            idle()
            val skip = findText(activity.window.decorView) { it.text == "跳过" }!!
            // Before the skip click, done still counts only the earlier rounds, 0 then 1.
            assertEquals(round, done)
            skip.performClick()
            idle()
            assertEquals(round + 1, done)
            // After the skip the splash view is gone, so the next round starts with an empty
            // window.
            assertNull(findText(activity.window.decorView) { it.text == "跳过" })
        }
    }

    @Test
    fun bannerHeldFiveSecondsThenShownWithCloseButton_eventsReachBackend() {
        startSdk()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        idle()

        app.showBannerAd(container, "home_banner")
        // At 4.9 s the banner is still held, so the container stays empty.
        idleFor(4_900)
        assertEquals(0, container.childCount)
        // At 6.0 s total, past the 5 s hold, the banner and its close button have been added.
        idleFor(1_100)
        val close = findText(container) { it.text == "✕" }!!
        assertEquals(2, container.childCount)
        close.performClick()
        // Closing removes both the banner and the button.
        assertEquals(0, container.childCount)

        // The ad_show event is sent in the background, so the backend list is polled until it has
        // this banner with this device id.
        waitFor {
            adEvents().any {
                it.first == "ad_show" && it.second == TestAdSlots.TEST_BANNER_1 && it.third == AdSpManager.getConfig(app).deviceId
            }
        }
    }

    @Test
    fun showDebugWindowShowsSdkLog() {
        // The log text that init wrote appears in the debug window while it is shown, and is gone
        // once the window is hidden.
        AdSdk.showDebugWindow(activity, true)
        idle()
        assertNotNull(findText(activity.window.decorView) { it.text.contains("开始初始化广告 SDK") })
        AdSdk.showDebugWindow(activity, false)
        idle()
        assertNull(findText(activity.window.decorView) { it.text.contains("开始初始化广告 SDK") })
    }

    @Test
    fun gates_adsDisabledAtStartOrShow_andSlotStatus() {
        val installed = AdSpManager.getConfig(app)
        // Runs one interstitial show and returns the recorded callback events.
        fun interstitial(codeId: String, isTest: Boolean = false) =
            Recorder().also { AdSdk.showInterstitialAd(activity, codeId, it, isTest); idle() }.events

        // Disabled at start: no engine, so shows are skipped even once the switch is back on.
        AdSpManager.saveConfig(app, installed.copy(adEnable = 0))
        // Start still succeeds with ads disabled, but it creates no engine.
        assertEquals(true, startSdk())
        AdSpManager.saveConfig(app, installed)
        // Even with ads enabled again, the missing engine skips the show.
        assertEquals(listOf("skipped"), interstitial("", isTest = true))

        startSdk()
        val slot = TestAdSlots.TEST_INTERSTITIAL_1
        assertEquals(listOf("success"), interstitial(slot))
        // A codeId that has no slot config is skipped.
        assertEquals(listOf("skipped"), interstitial("not_configured"))
        // A slotStatus of "1" on the slot turns its shows into skips, as the next assertion shows.
        AdSpManager.saveConfig(app, installed.copy(adSlotConfigs = installed.adSlotConfigs!!.map {
            if (it.slotId == slot) it.copy(slotStatus = "1") else it
        }))
        assertEquals(listOf("skipped"), interstitial(slot))
        // Disabled at show time.
        AdSpManager.saveConfig(app, installed.copy(adEnable = 0))
        assertEquals(listOf("skipped"), interstitial("", isTest = true))
    }

    @Test
    fun rewardVideoGrants_gates_rewardBusyAndTestSlotCooldown() {
        startSdk()
        val first = Recorder()
        val second = Recorder()
        AdSdk.showRewardVideoAd(activity, "", first, isTest = true)
        AdSdk.showRewardVideoAd(activity, "", second, isTest = true)
        // The second call fails at once with -30005 while the first is in progress, before the
        // looper runs.
        assertEquals(listOf("failed:-30005"), second.events)
        idle()
        // The first video completes once the looper runs, and onSuccess means the reward is
        // granted.
        assertEquals(listOf("success"), first.events)

        // The only test reward slot cools down for a minute.
        val cooling = Recorder()
        AdSdk.showRewardVideoAd(activity, "", cooling, isTest = true)
        // The cooling slot is skipped straight away, without running the looper.
        assertEquals(listOf("skipped"), cooling.events)
        idleFor(TestAdSlotPool.TEST_SLOT_COOLDOWN_MS)
        val again = Recorder()
        AdSdk.showRewardVideoAd(activity, "", again, isTest = true)
        idle()
        // After the cooldown has passed on the looper clock, the same slot grants again.
        assertEquals(listOf("success"), again.events)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Polls every 50 ms for up to 10 s of wall time, for conditions set on other threads rather
     * than on the looper.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition not met within 10 s" }
            Thread.sleep(50)
        }
    }

    /**
     * Searches depth-first and returns the first matching TextView, or null.
     */
    private fun findText(view: View, match: (TextView) -> Boolean): TextView? {
        if (view is TextView && match(view)) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findText(view.getChildAt(i), match)?.let { return it }
        }
        return null
    }

    /** (eventName, codeId, deviceId) of the events the stub ad backend recorded. */
    private fun adEvents(): List<Triple<String, String, String>> {
        // Uses the same server property as the SDK, falling back to a local default port when it
        // is unset.
        val base = System.getProperty("sbti.server.url") ?: "http://127.0.0.1:18080/"
        val body = OkHttpClient().newCall(Request.Builder().url(base + "adsdk/event/list").build()).execute()
            .use { it.body!!.string() }
        // Each entry's detail object carries the codeId and deviceId that the event was sent with.
        return JsonParser.parseString(body).asJsonObject.getAsJsonArray("data").map {
            val event = it.asJsonObject
            val detail = event.getAsJsonObject("detail")
            Triple(event.get("eventName").asString, detail.get("codeId").asString, detail.get("deviceId").asString)
        }
    }
}
