/*
 * Compose tests of the customer service and feedback screens against the server named by
 * sbti.server.url. useServer switches RetrofitProvider to another URL, and the first test uses it
 * to bring up the error state from a closed port. awaitIdle is needed because toasts and callback
 * counters are not in the semantics tree. Both tests check results on the screen and on the
 * backend.
 */
package com.alteto.common.support

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alteto.common.network.RetrofitProvider
import java.net.URL
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Customer service and feedback screens against the stub server (-Dsbti.server.url). */
@RunWith(AndroidJUnit4::class)
class SupportScreensTest {
    // Effects resume on the main thread, as in the app (the test default resumes on the caller's thread).
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>(Dispatchers.Main)

    /**
     * The server URL is required, and the !! fails the test class at once when it is missing.
     */
    private val serverUrl: String = System.getProperty("sbti.server.url")!!

    /** Points RetrofitProvider at [url]; setting the provider drops the cached Retrofit. */
    private fun useServer(url: String) {
        System.setProperty("sbti.server.url", url)
        RetrofitProvider.headerProvider = RetrofitProvider.headerProvider
    }

    /** Conditions outside the semantics tree need the main looper run between checks. */
    private fun awaitIdle(condition: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); condition() }

    @Test
    fun customerService_backendDownShowsError_retryShowsQrFromBackend() {
        // Nothing listens on port 1, so the first fetch fails and the screen shows its retry
        // button.
        useServer("http://127.0.0.1:1/")
        try {
            rule.setContent { CustomerServiceScreen(onBack = {}) }
            rule.waitUntil(10_000) { rule.onAllNodesWithText("重新获取客服信息").fetchSemanticsNodes().isNotEmpty() }
        } finally {
            // Restored in finally, so the retry and later tests reach the real server even if the
            // wait times out.
            useServer(serverUrl)
        }
        // The retry goes to the restored URL and loads the QR code from the backend.
        rule.onNodeWithText("重新获取客服信息").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("客服微信二维码").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("截图后微信扫一扫添加").assertExists()
    }

    @Test
    fun feedback_badEmailShowsServerMessage_thenReachesBackend() {
        var backs = 0
        // nanoTime makes the text unique, so the backend list check matches only this run's
        // submission.
        val problem = "结果页分享失败 " + System.nanoTime()
        rule.setContent { FeedbackScreen(onBack = { backs++ }) }
        // The first text field is the problem description and the second is the email.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput(problem)
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("bad-mail")
        rule.onNodeWithText("提交").performClick()
        // The server rejects the email and its message appears as a toast.
        awaitIdle { ShadowToast.getTextOfLatestToast() == "邮箱格式不正确" }
        // A rejected submit must not leave the screen.
        assertEquals(0, backs)

        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("me@mail.example")
        rule.onNodeWithText("提交").performClick()
        // A successful submit calls onBack once and then shows the thanks toast.
        awaitIdle { backs == 1 }
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        // Reads the stored feedback straight from the backend to confirm that both fields arrived.
        val list = URL(serverUrl + "app/feedback/list").readText()
        assertTrue(list, list.contains(problem) && list.contains("me@mail.example"))
    }
}
