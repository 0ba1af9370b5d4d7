/*
 * Drives QuizViewModel through the application's own quiz engine to check question branching and
 * timing. Every view model is built from app::quizEngine. The sbtiAt9001 helper starts the
 * sbti_express test and jumps to question 9001. That question's third option inserts follow-up
 * 9002 right after it and moves there; the follow-up's second option ends the quiz early. A
 * nonzero delay defers each move after an answer.
 */
package com.valmelio.sbtimbti.ui.quiz

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.valmelio.sbtimbti.SbtiApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class QuizViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<SbtiApplication>()

    /**
     * With the default zero delay, the move after an answer shows at once, so the tests can read
     * currentIndex right after selectOption.
     */
    private fun sbtiAt9001(delay: Long = 0L) =
        QuizViewModel(autoAdvanceDelayMillis = delay, engineFactory = app::quizEngine).apply {
            start("sbti_express")
            goToQuestion(uiState.value.questions.indexOfFirst { it.id == 9001 })
        }

    private val QuizViewModel.ids get() = uiState.value.questions.map { it.id }

    @Test
    fun gateOption3_insertsFollowUp_otherOptionRemovesItAndItsAnswer() {
        val vm = sbtiAt9001()
        // Gate index and question count are taken before answering, so the test can later check
        // that the follow-up sits at gate + 1 and that removing it restores the count.
        val gate = vm.uiState.value.currentIndex
        val size = vm.uiState.value.questions.size
        vm.selectOption(2)
        assertEquals(9002, vm.ids[gate + 1])
        assertEquals(gate + 1, vm.uiState.value.currentIndex)
        vm.selectOption(0) // 9002 answered without ending the quiz
        assertFalse(vm.uiState.value.isCompleted)
        vm.goToQuestion(gate)
        vm.selectOption(2) // the same answer again adds no second follow-up
        assertEquals(1, vm.ids.count { it == 9002 })

        vm.goToQuestion(gate)
        // Picking option 0 on the gate removes 9002 from the list and also drops its recorded
        // answer.
        vm.selectOption(0)
        assertEquals(size, vm.uiState.value.questions.size)
        assertFalse(9002 in vm.ids)
        assertFalse(9002 in vm.uiState.value.answers)
    }

    @Test
    fun followUpOption2_completesAtOnceWithResult() {
        val vm = sbtiAt9001()
        vm.selectOption(2)
        vm.selectOption(1)
        val state = vm.uiState.value
        assertTrue(state.isCompleted)
        assertEquals("DRUNK", state.result?.type)
        assertFalse(state.allAnswered)
        assertFalse(state.pendingCompleteDialog)
    }

    @Test
    fun autoAdvance_waitsForDelay_andIsDroppedWhenUserMovesAway() {
        val vm = QuizViewModel(autoAdvanceDelayMillis = 150L, engineFactory = app::quizEngine)
        vm.start("mbti_express")
        vm.selectOption(0)
        assertEquals(0, vm.uiState.value.currentIndex)
        // 600 ms is four times the 150 ms delay; until the delay runs out, the index stays 0.
        Thread.sleep(600)
        assertEquals(1, vm.uiState.value.currentIndex)

        vm.selectOption(0)
        // Going back while an advance is pending cancels it, so after the wait the index is still
        // 0 rather than moved on.
        vm.goPrevious()
        Thread.sleep(600)
        assertEquals(0, vm.uiState.value.currentIndex)
    }
}
