/*
 * Hosts QuizScreen in a plain ComponentActivity with a real QuizViewModel on mbti_express,
 * recording the back, finish, reward and banner callbacks in local counters. One run then covers
 * answering with auto-advance, the previous and next buttons, a swipe, the question list sheet, a
 * refused submit, and the back dialog. It ends with the completion dialog, whose first reward
 * attempt fails and second succeeds. Because onBack only counts, the screen stays up after the
 * back dialog is confirmed, and the run goes on.
 */
package com.valmelio.sbtimbti.ui.quiz

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.valmelio.sbtimbti.SbtiApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** A quiz run through QuizScreen with the real view model and engine. */
@RunWith(AndroidJUnit4::class)
class QuizScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private val app = ApplicationProvider.getApplicationContext<SbtiApplication>()

    @Test
    fun quizRun_answersNavigatesAndFinishesThroughRewardVideo() {
        // A zero auto-advance delay lets an answer move to the next question without waiting.
        val vm = QuizViewModel(autoAdvanceDelayMillis = 0L, engineFactory = app::quizEngine)
        vm.start("mbti_express")
        val total = vm.uiState.value.questions.size
        val rewards = ArrayDeque(listOf(false, true)) // false = SDK code -30006
        var rewardCalls = 0
        var backs = 0
        var finished = 0
        val banners = mutableListOf<String>()
        rule.setContent {
            // Each reward call takes the next outcome from rewards, so a third call would fail on
            // the empty deque.
            QuizScreen(
                viewModel = vm,
                onBack = { backs++ },
                onFinished = { finished++ },
                onShowRewardVideoAd = { _, done -> rewardCalls++; done(rewards.removeFirst()) },
                onShowBannerAd = { _, id -> banners += id }
            )
        }
        // The header text is known in advance because total is read before composing.
        fun title(n: Int) = rule.onNodeWithText("第 $n 题 / 共 $total 题").assertExists()

        // Answer → auto-advance; previous / next.
        rule.onNodeWithText(vm.uiState.value.questions[0].options[0].text).performClick()
        title(2)
        rule.onNodeWithContentDescription("上一题").performClick(); title(1)
        rule.onNodeWithContentDescription("下一题").performClick(); title(2)
        // A swipe moves the view model's question with the pager.
        rule.onRoot().performTouchInput { swipeLeft() }
        // The swipe started from question 2, so the pager is now on 3.
        title(3)

        // The list sheet jumps to a question and stays open until closed.
        rule.onNodeWithContentDescription("题目列表").performClick()
        // The sheet lists questions by number, and tapping total jumps to the last one.
        rule.onNodeWithText("$total").performClick()
        rule.onNodeWithContentDescription("关闭").performClick()
        title(total)

        // Submitting with unanswered questions only toasts.
        rule.onNodeWithContentDescription("提交").performClick()
        // Only the first question has an answer at this point.
        assertEquals("请完成所有题目后再提交", ShadowToast.getTextOfLatestToast())

        // Back asks before leaving.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("返回将结束答题，是否返回？").assertExists()
        rule.onNodeWithText("确认").performClick()
        // onBack ran once, and the screen remains because this host does nothing on back.
        assertEquals(1, backs)

        // Answer the rest; the last answer raises the dialog.
        rule.runOnIdle {
            // Question 0 was answered by tap, so answering 1 until total completes the set by
            // calling the view model directly, without the UI.
            for (i in 1 until total) { vm.goToQuestion(i); vm.selectOption(0) }
        }
        rule.onNodeWithText("已完成所有测试，是否查看测试结果？").assertExists()
        rule.onNodeWithText("确认").performClick()
        rule.onNodeWithText("已完成所有测试，是否查看测试结果？").assertExists() // -30006 keeps it
        assertEquals(0, finished)
        rule.onNodeWithText("确认").performClick()
        rule.waitForIdle()
        // The two reward calls are the failed one and the one that led to onFinished.
        assertEquals(2, rewardCalls)
        assertEquals(1, finished)
        // The view model holds a result once the run finishes.
        assertTrue(vm.uiState.value.result != null)
        // Exactly one banner request, with this id, was made during the whole run.
        assertEquals(listOf("YOUR_QUIZ_BANNER_AD_UNIT_ID"), banners)
    }
}
