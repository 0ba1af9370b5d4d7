/*
 * Checks the 我的 tab after one saved record: the resident number from the app's profile
 * preferences, the day count, the archive count and the version line. It then opens 联系客服 and 意见反馈
 * in turn. Each must hide the bottom bar and return to the selected 我的 tab on 返回.
 */
package com.valmelio.sbtimbti.ui.profile

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.model.QuizResult
import com.valmelio.sbtimbti.ui.launchToHome
import com.valmelio.sbtimbti.ui.tab
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The 我的 tab's figures, and its customer service / feedback entries open and go back. */
@RunWith(AndroidJUnit4::class)
class ProfileTabTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<SbtiApplication>()

    // The database instance is process-wide, so rows of earlier tests are cleared (off the main thread).
    @Before
    fun clearRecords() = thread { app.database.clearAllTables() }.join()

    @Test
    fun profileShowsFigures_andOpensSupportPages() {
        // The table is cleared before each test, so this single save makes the archive count
        // exactly 1.
        runBlocking { app.quizRepository.saveResult("mbti_express", "MBTI 极速版", QuizResult("INTJ", "建筑师", "", emptyList())) }
        rule.launchToHome().use {
            rule.tab("我的").performClick()
            // The expected number is read from the same preferences the screen uses, so the test
            // holds for whatever number was assigned.
            rule.onNodeWithText("居民编号 No.${app.profilePreferences.residentNumber()}").assertExists()
            rule.onNodeWithText("这是你来到星系的第 1 天").assertExists()
            // The count is matched together with its label on one merged node, and waitUntil
            // allows time for the record count to load.
            rule.waitUntil(5_000) {
                rule.onAllNodes(hasText("档案数量") and hasText("1")).fetchSemanticsNodes().isNotEmpty()
            }
            rule.onNodeWithText("当前版本 v1.0").assertExists()

            // Both entries follow the same open-and-return path. performScrollTo is needed because
            // they may sit below the visible area.
            for (entry in listOf("联系客服", "意见反馈")) {
                rule.onNodeWithText(entry).performScrollTo().performClick()
                rule.tab("我的").assertDoesNotExist()
                rule.onNodeWithContentDescription("返回").performClick()
                rule.tab("我的").assertIsSelected()
            }
        }
    }
}
