/*
 * Renders ResultScreen for a fixed MBTI result and taps its share button, then uses Robolectric to
 * inspect the chooser intent and the PNG written to the cache. The failure case blocks the share
 * folder and calls shareResultCard directly with its own main-thread scope and snackbar host. It
 * then pumps the main looper until a message appears.
 */
package com.valmelio.sbtimbti.ui.result

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.valmelio.sbtimbti.model.PersonalityResultPayload
import com.valmelio.sbtimbti.model.QuizResult
import com.valmelio.sbtimbti.model.ScoreLine
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Share the result as an image through the FileProvider and the chooser; failure → snackbar. */
@RunWith(AndroidJUnit4::class)
class ResultShareTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private val result = QuizResult(
        type = "INTJ", title = "建筑师", description = "独立、理性、喜欢长远规划。",
        scoreLines = listOf(ScoreLine("内向 I", 70), ScoreLine("直觉 N", 64), ScoreLine("思考 T", 58), ScoreLine("判断 J", 61)),
        personalityPayload = PersonalityResultPayload("MBTI", "mbti_express", "INTJ", null, "冷静的战略家", emptyList(), emptyList(), "仅供参考", "测试题库"),
    )

    private fun showAndShare() {
        rule.setContent { ResultScreen(result = result, reportId = "AB-12", onSave = {}) }
        rule.onNodeWithText("分享结果图").performClick()
    }

    @Test
    fun share_writesPngUnderCache_andStartsChooserWithProviderUri() {
        showAndShare()
        val activity = shadowOf(rule.activity)
        var chooser: Intent? = null
        // nextStartedActivity hands out each started intent only once, so the first one seen is
        // kept across polls.
        rule.waitUntil(10_000) { chooser = chooser ?: activity.nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("image/png", send.type)
        // The wrapped send intent must grant read access so the receiving app can open the content
        // URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", uri.scheme)
        assertEquals(ResultShareContract.authority(rule.activity.packageName), uri.authority)
        // The file name is built from report id and type: AB-12 and INTJ become
        // result_ab_12_intj.png under shared_results.
        val file = File(rule.activity.cacheDir, "shared_results/result_ab_12_intj.png")
        assertTrue(file.length() > 0)
        val png = file.readBytes().copyOfRange(0, 4)
        // The first four bytes must be the PNG signature: 0x89 followed by ASCII P, N, G.
        assertTrue(png.contentEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())))
    }

    @Test
    fun share_failure_showsSnackbar() {
        // A plain file where the share folder belongs makes writing the PNG fail. The action runs on
        // a main-thread scope, as the screen's own scope does in the app.
        val context = rule.activity
        File(context.cacheDir, "shared_results").apply { deleteRecursively(); writeText("x") }
        val scope = CoroutineScope(Dispatchers.Main)
        val snackbar = SnackbarHostState()
        shareResultCard(scope, context, result, PersonalityResultPresentationFactory.from(result), "AB-12", "2026-01-01 10:00", 0, snackbar)
        val deadline = System.currentTimeMillis() + 10_000
        // The main looper is not run automatically here, so it is idled by hand every 10 ms until
        // a snackbar shows or 10 s pass.
        while (snackbar.currentSnackbarData == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals("分享图片生成失败，请稍后重试", snackbar.currentSnackbarData?.visuals?.message)
        // On failure, no chooser is started.
        assertEquals(null, shadowOf(context).nextStartedActivity)
        // The test created this scope, so it cancels it here.
        scope.cancel()
    }
}
