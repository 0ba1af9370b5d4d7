package com.valmelio.sbtimbti.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.alteto.common.privacy.PrivacyConsentHelper
import com.valmelio.sbtimbti.MainActivity
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** A bottom bar tab (LOVETI / 测试 / 档案 / 我的); page texts of the same name are not selectable. */
fun ComposeTestRule.tab(label: String): SemanticsNodeInteraction = onNode(hasText(label) and isSelectable())

/**
 * Waits until the splash flow has reached Home and the bottom bar is shown, tapping each splash
 * ad's "跳过" like a user unless [tapSkip] is false (then each splash ends on its countdown). The
 * paused main looper is moved on so posted callbacks run.
 */
fun ComposeTestRule.waitForHome(scenario: ActivityScenario<MainActivity>, tapSkip: Boolean = true) {
    repeat(300) {
        if (onAllNodes(hasText("我的") and isSelectable()).fetchSemanticsNodes().isNotEmpty()) return
        if (tapSkip) scenario.onActivity { findSkip(it.window.decorView)?.performClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
    throw AssertionError("Home was not reached")
}

private fun findSkip(view: View): View? = when {
    view is TextView && view.text == "跳过" -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findSkip(view.getChildAt(it)) }
    else -> null
}

/** Launches MainActivity as a returning user (consent already given) and waits for Home. */
fun ComposeTestRule.launchToHome(): ActivityScenario<MainActivity> {
    PrivacyConsentHelper.markAccepted(ApplicationProvider.getApplicationContext())
    return ActivityScenario.launch(MainActivity::class.java).also { waitForHome(it) }
}
