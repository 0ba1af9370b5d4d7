/*
 * Checks how ProtocolUrlBuilder builds protocol URLs. Each protocol type has its own base, and the
 * query values are percent-encoded. It also checks that ProtocolWebViewScreen shows the title,
 * loads the built URL in a WebView and calls onBack from the back icon.
 */
package com.alteto.common.privacy

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alteto.common.CommonRuntimeConfig
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Protocol URL building, and the page loading it under a top bar with back. */
@RunWith(AndroidJUnit4::class)
class ProtocolWebViewScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun build_choosesBaseByTypeAndEncodesQuery() {
        // With the installed config, appCode sbtimbti and channel xiaomi, the user agreement uses
        // the first base and adds isNew=1.
        assertEquals(
            "https://agreements-a.example/app/protocol/user?appCode=sbtimbti&channelAbbreviation=xiaomi&isNew=1",
            ProtocolUrlBuilder.build(ProtocolType.UserAgreement)
        )
        // The privacy policy uses the other base; a space becomes %20, '+' becomes %2B and '&'
        // becomes %26, so the values cannot break the query.
        assertEquals(
            "https://agreements-b.example/app/protocol/privacy?appCode=a%20b&channelAbbreviation=c%2B%26&isNew=1",
            ProtocolUrlBuilder.build(ProtocolType.PrivacyPolicy, CommonRuntimeConfig("a b", "c+&"))
        )
    }

    @Test
    fun page_loadsBuiltUrlUnderTitle_andBackWorks() {
        var backs = 0
        rule.setContent { ProtocolWebViewScreen(type = ProtocolType.PrivacyPolicy, onBack = { backs++ }) }
        rule.onNodeWithText("隐私政策").assertExists()
        // The WebView is a classic View outside the semantics tree, so it is found by walking the
        // window's view hierarchy.
        val webView = findWebView(rule.activity.window.decorView)!!
        // Robolectric's shadow records the last URL loaded, which must equal the builder's
        // default-config output.
        assertEquals(ProtocolUrlBuilder.build(ProtocolType.PrivacyPolicy), shadowOf(webView).lastLoadedUrl)
        rule.onNodeWithContentDescription("返回").performClick()
        assertEquals(1, backs)
    }

    /**
     * Searches depth-first and returns the first WebView found, or null if there is none.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
