/*
 * Drives the 档案 tab through MainActivity, launched as a returning user. Records are cleared before
 * each test. In the second test, records are written through the app's repository before launch,
 * so the tab can show them. The checks cover the totals line, the empty-state button that switches
 * to the LOVETI tab, and the newer record being drawn above the older one.
 */
package com.valmelio.sbtimbti.ui.archive

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.model.QuizResult
import com.valmelio.sbtimbti.ui.launchToHome
import com.valmelio.sbtimbti.ui.tab
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The 档案 tab: empty state leads to Home; saved records list newest first with counts. */
@RunWith(AndroidJUnit4::class)
class ArchiveTabTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<SbtiApplication>()

    // The database instance is process-wide, so rows of earlier tests are cleared (off the main thread).
    @Before
    fun clearRecords() = thread { app.database.clearAllTables() }.join()

    @Test
    fun emptyArchive_buttonSelectsHomeTab() {
        rule.launchToHome().use {
            rule.tab("档案").performClick()
            rule.onNodeWithText("总计完成: 0 个测试 │ 已解锁报告: 0 份").assertExists()
            // The empty-state button changes the selected tab to LOVETI.
            rule.onNodeWithText("[开启第一场 LOVETI 探索 -> ]").performClick()
            rule.tab("LOVETI").assertIsSelected()
        }
    }

    @Test
    fun savedRecords_listNewestFirstWithCounts() {
        runBlocking {
            app.quizRepository.saveResult("mbti_express", "MBTI 极速版", QuizResult("INTJ", "建筑师", "", emptyList()))
            // The pause keeps the two saves apart in time, so the newest-first order checked below
            // has distinct times to sort by.
            Thread.sleep(5)
            app.quizRepository.saveResult("sbti_pro", "SBTI 专业版", QuizResult("CTRL", "拿捏者", "", emptyList()))
        }
        rule.launchToHome().use {
            rule.tab("档案").performClick()
            // Records may arrive after the tab appears, so the test waits for the total to reach 2
            // instead of asserting at once.
            rule.waitUntil(5_000) {
                rule.onAllNodesWithText("总计完成: 2 个测试 │ 已解锁报告: 2 份").fetchSemanticsNodes().isNotEmpty()
            }
            val older = rule.onNodeWithText("INTJ 建筑师").fetchSemanticsNode().boundsInRoot.top
            val newer = rule.onNodeWithText("CTRL 拿捏者").fetchSemanticsNode().boundsInRoot.top
            // A smaller top means higher on screen, so the later CTRL save must be listed above
            // INTJ.
            assertTrue(newer < older)
        }
    }
}
