/*
 * Hosts the app's real navigation graph inside a bare NavHost, finishes real quizzes through a
 * shared QuizViewModel, and checks the screens drawn for them. The LOVETI case saves through the
 * screen and checks that the stored record converts back to the same payload. The second case
 * walks several personality tests in turn, checking each report label, spectrum title, identity
 * line and that a matching drawable exists.
 */
package com.valmelio.sbtimbti.ui.result

import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.model.QuizRecord
import com.valmelio.sbtimbti.ui.archive.ArchiveViewModel
import com.valmelio.sbtimbti.ui.navigation.AppNavGraph
import com.valmelio.sbtimbti.ui.navigation.BottomTab
import com.valmelio.sbtimbti.ui.navigation.Routes
import com.valmelio.sbtimbti.ui.quiz.QuizViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Finished quiz → result route → save → record opened read-only. */
@RunWith(AndroidJUnit4::class)
class ResultRoutesTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private val app = ApplicationProvider.getApplicationContext<SbtiApplication>()
    /**
     * One view model is shared by the helper and the graph, so a quiz finished in finishQuiz is
     * what the result route shows. Zero delay keeps answers from scheduling a later move.
     */
    private val quizVm = QuizViewModel(autoAdvanceDelayMillis = 0L, engineFactory = app::quizEngine)
    /**
     * Assigned inside setContent by setGraph, so setGraph must run before any navigate call.
     */
    private lateinit var nav: NavHostController

    /**
     * Size is re-read on every pass because answers can add or remove questions, and goToQuestion
     * before each answer makes it land on index i. The block returns the result that
     * confirmComplete sets, asserted non-null.
     */
    private fun finishQuiz(testId: String) = rule.runOnIdle {
        quizVm.reset()
        quizVm.start(testId)
        var i = 0
        while (i < quizVm.uiState.value.questions.size) { quizVm.goToQuestion(i); quizVm.selectOption(0); i++ }
        quizVm.confirmComplete()
        quizVm.uiState.value.result!!
    }

    private fun setGraph() = rule.setContent {
        nav = rememberNavController()
        val scope = rememberCoroutineScope()
        // A blank start screen keeps the graph from showing any route until the test navigates.
        NavHost(nav, startDestination = "blank") {
            composable("blank") {}
            // AppNavGraph returns a builder block, which is applied here to this NavHost's graph
            // builder.
            AppNavGraph(app, nav, rule.activity, mutableStateOf(BottomTab.Home), quizVm, scope,
                mutableStateListOf(BottomTab.Home), ArchiveViewModel(app.quizRepository)).invoke(this)
        }
    }

    /**
     * Reads one snapshot of the stored records, the flow's first emission.
     */
    private fun records(): List<QuizRecord> = runBlocking { app.quizRepository.observeRecords().first() }

    private fun waitForText(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun lovetiResult_savesToRoom_andOpensReadOnly() {
        setGraph()
        val result = finishQuiz("loveti_main")
        val payload = result.lovetiPayload!!
        rule.runOnIdle { nav.navigate(Routes.result("loveti_main")) }
        // LOVETI layout: role, top-3 spectrum, 8 aspects, summary.
        rule.onNodeWithText("LOVETI 情感角色报告").assertExists()
        rule.onNodeWithText(payload.typeName).assertExists()
        rule.onNodeWithText("角色能量光谱").assertExists()
        rule.onNodeWithText(payload.aspects.keys.last()).assertExists()
        rule.onNodeWithText(payload.summary).assertExists()

        val before = records().size
        rule.onNodeWithText("保存到档案").performClick()
        waitForText("已保存")
        // Waiting for the count as well as the snackbar ensures the write has reached the
        // repository before the record is read.
        rule.waitUntil(5_000) { records().size == before + 1 }
        // The test treats the first record in the list as the one just saved.
        val saved = records().first()
        assertEquals("loveti_main", saved.testId)
        assertEquals(payload, app.quizRepository.recordToResult(saved).lovetiPayload)

        rule.runOnIdle { nav.navigate(Routes.resultDetail(saved.id)) }
        waitForText("Report #${saved.id}")
        rule.waitForIdle()
        rule.onNodeWithText(payload.summary).assertExists()
        // A record opened by id has no save button.
        rule.onNodeWithText("保存到档案").assertDoesNotExist()
    }

    @Test
    fun personalityResults_showTheirSystemsReport() {
        setGraph()
        listOf(
            "mbti_express" to "四轴能量光谱",
            "sbti_pro" to "15 维匹配光谱",
            "holland_career" to "RIASEC 兴趣光谱",
        ).forEach { (testId, spectrumTitle) ->
            val result = finishQuiz(testId)
            rule.runOnIdle { nav.navigate(Routes.result(testId)) }
            val presentation = PersonalityResultPresentationFactory.from(result)
            rule.onNodeWithText(presentation.reportLabel).assertExists()
            // A spectrum title may sit below the visible area, so the node is scrolled into view
            // first.
            rule.onNodeWithText(spectrumTitle).performScrollTo().assertExists()
            // Lifestyle score labels read "name · code" too, so the identity line is the first match.
            rule.onAllNodesWithText("${result.title} · ${result.type}").onFirst().assertExists()
            // The cover art is found by name, so each type must have its drawable.
            val res = app.resources.getIdentifier(presentation.illustrationName, "drawable", app.packageName)
            assertTrue(presentation.illustrationName, res != 0)
            // Returns to the blank screen before the next test id navigates again.
            rule.runOnIdle { nav.popBackStack() }
        }
    }
}
