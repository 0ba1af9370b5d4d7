/*
 * Launches MainActivity through ActivityScenario and drives its consent dialog and splash with the
 * shared waitForHome and launchToHome helpers. Stored consent is read back through
 * PrivacyConsentHelper.
 */
package com.valmelio.sbtimbti.ui.splash

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alteto.common.privacy.PrivacyConsentHelper
import com.valmelio.sbtimbti.MainActivity
import com.valmelio.sbtimbti.ui.launchToHome
import com.valmelio.sbtimbti.ui.waitForHome
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Consent dialog on first launch only; splash → Home with splash off the back stack,
 * the splash ads ending on their own or by 跳过.
 */
@RunWith(AndroidJUnit4::class)
class SplashFlowTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun firstLaunch_asksConsent_laterLaunchSkipsIt() {
        // Starts with no stored consent; the later assertion shows that tapping 同意 records it.
        assertFalse(PrivacyConsentHelper.hasAccepted(context))
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.onNodeWithText("用户协议与隐私政策").assertExists()
            rule.onNodeWithText("同意").performClick()
            rule.waitForHome(it, tapSkip = false)
            assertTrue(PrivacyConsentHelper.hasAccepted(context))
        }
        // A second launch in the same test sees the stored consent, so the dialog does not appear.
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForHome(it)
            rule.onNodeWithText("用户协议与隐私政策").assertDoesNotExist()
        }
    }

    @Test
    fun splashEndsOnHome_andBackLeavesTheApp() {
        rule.launchToHome().use { scenario ->
            // With splash popped, Home is the only entry: Back finishes the activity.
            scenario.onActivity { activity ->
                activity.onBackPressedDispatcher.onBackPressed()
                // Back on the only entry finishes the activity, which shows that splash left no
                // entry beneath Home.
                assertTrue(activity.isFinishing)
            }
        }
    }
}
