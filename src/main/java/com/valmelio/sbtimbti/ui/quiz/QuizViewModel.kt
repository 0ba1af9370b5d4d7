/*
 * Runs a quiz session as one immutable QuizUiState published through a StateFlow, and each action
 * replaces that state with a copy. start must run first: it builds the QuizEngine from
 * engineFactory and loads the questions, and follow-ups and scoring depend on that engine.
 * Answering a question can insert a follow-up, drop supplemental questions and their answers, end
 * the quiz at once, or schedule a delayed move to the next question on a background daemon thread.
 * Every navigation call first cancels any pending move, and a delayed move does nothing if the
 * user has already left the question that triggered it.
 */
package com.valmelio.sbtimbti.ui.quiz

import androidx.lifecycle.ViewModel
import com.valmelio.sbtimbti.data.personality.SbtiScoreCalculator
import com.valmelio.sbtimbti.data.quiz.QuizEngine
import com.valmelio.sbtimbti.model.QuizQuestion
import com.valmelio.sbtimbti.model.QuizResult
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 测验多题目流程状态机：管理题目列表、当前 index、答案、完成态与结果。
 */
class QuizViewModel(
    private val autoAdvanceDelayMillis: Long = 500L,
    private val engineFactory: (String) -> QuizEngine,
) : ViewModel() {
    private val _uiState = MutableStateFlow(QuizUiState())
    val uiState: StateFlow<QuizUiState> = _uiState.asStateFlow()

    /**
     * One daemon thread runs the delayed moves in order and does not keep the process alive;
     * onCleared shuts it down.
     */
    private val autoAdvanceExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "quiz-auto-advance").apply { isDaemon = true }
    }
    /**
     * Holds only the most recently scheduled move. It is null when nothing is pending or when the
     * delay is zero or less.
     */
    private var pendingAutoAdvance: ScheduledFuture<*>? = null
    private var engine: QuizEngine? = null

    fun start(testId: String) {
        // Cancelling first stops a move scheduled for the previous test from landing on the new
        // question list.
        cancelPendingAutoAdvance()
        val qEngine = engineFactory(testId)
        engine = qEngine
        val questions = qEngine.questions(testId)
        _uiState.value = QuizUiState(
            testId = testId,
            testTitle = qEngine.title(testId),
            questions = questions,
        )
    }

    fun selectOption(optionIndex: Int) {
        cancelPendingAutoAdvance()
        val current = _uiState.value
        val question = current.currentQuestion ?: return
        // The engine is null when start was never called, so the result is null and no follow-up
        // is inserted.
        val followUp = engine?.followUp(current.testId, question.id, optionIndex)
        // These IDs are taken before the list changes, so answers to supplemental questions
        // removed below can be found and dropped.
        val supplementalIds = current.questions.filter { it.supplemental }.map { it.id }.toSet()
        val nextQuestions: List<QuizQuestion> =
            when {
                // A follow-up is inserted right after the current question, and only if it is not
                // already in the list. For example, [A, B, C] at index 0 with follow-up F becomes
                // [A, F, B, C].
                followUp != null && current.questions.none { it.id == followUp.id } ->
                    current.questions.toMutableList().apply { add(current.currentIndex + 1, followUp) }
                // Question 9001 without a follow-up drops all supplemental questions
                followUp == null && question.id == SbtiScoreCalculator.SPECIAL_GATE_ID ->
                    current.questions.filter { !it.supplemental }
                else -> current.questions
            }
        // Answers to removed supplemental questions are deleted, so allAnswered and scoring see
        // only questions still in the list.
        val droppedSupplementalIds = supplementalIds - nextQuestions.map { it.id }.toSet()
        val nextAnswers = (current.answers - droppedSupplementalIds) + (question.id to optionIndex)
        // An empty list never counts as fully answered.
        val allAnswered = nextQuestions.isNotEmpty() && nextQuestions.all { it.id in nextAnswers }
        // A follow-up is always found, either just inserted (index 1 in the example above) or
        // already present. The last branch keeps the index on the final question and pulls it back
        // when the list shrank. For example, index 4 in a list cut to three questions becomes 2.
        val nextIndex = when {
            followUp != null -> nextQuestions.indexOfFirst { it.id == followUp.id }
            current.currentIndex < nextQuestions.lastIndex -> current.currentIndex + 1
            else -> current.currentIndex.coerceAtMost(nextQuestions.lastIndex)
        }

        val currentEngine = engine
        if (
            currentEngine != null &&
            currentEngine.shouldCompleteImmediately(current.testId, question.id, optionIndex)
        ) {
            // The engine can end the quiz on this answer even when other questions are unanswered,
            // and scoring uses the pruned answers.
            val result: QuizResult = currentEngine.score(current.testId, nextAnswers)
            _uiState.update {
                it.copy(
                    questions = nextQuestions,
                    currentIndex = nextIndex,
                    answers = nextAnswers,
                    isCompleted = true,
                    result = result,
                    pendingCompleteDialog = false,
                )
            }
            return
        }

        when {
            allAnswered -> {
                _uiState.update { it.copy(questions = nextQuestions, answers = nextAnswers) }
                // If the target is a different question, the dialog opens after the delayed move.
                // If the answered question is already the target, the dialog opens now.
                if (nextIndex != current.currentIndex) {
                    scheduleAutoAdvance(question.id, nextIndex, showCompleteDialog = true)
                } else {
                    _uiState.update { it.copy(pendingCompleteDialog = true) }
                }
            }
            nextIndex != current.currentIndex -> {
                _uiState.update { it.copy(questions = nextQuestions, answers = nextAnswers) }
                scheduleAutoAdvance(question.id, nextIndex, showCompleteDialog = false)
            }
            else -> _uiState.update {
                it.copy(questions = nextQuestions, answers = nextAnswers)
            }
        }
    }

    fun goPrevious() {
        cancelPendingAutoAdvance()
        if (_uiState.value.currentIndex > 0) {
            _uiState.update {
                it.copy(
                    currentIndex = it.currentIndex - 1,
                    navDirection = QuizNavDirection.Backward,
                )
            }
        }
    }

    fun goNext() {
        cancelPendingAutoAdvance()
        if (!_uiState.value.isLastQuestion) {
            _uiState.update {
                it.copy(
                    currentIndex = it.currentIndex + 1,
                    navDirection = QuizNavDirection.Forward,
                )
            }
        }
    }

    fun goToQuestion(index: Int) {
        cancelPendingAutoAdvance()
        val current = _uiState.value
        if (index in current.questions.indices && index != current.currentIndex) {
            val direction =
                if (index > current.currentIndex) QuizNavDirection.Forward else QuizNavDirection.Backward
            _uiState.update { it.copy(currentIndex = index, navDirection = direction) }
        }
    }

    fun requestComplete() {
        // This only opens the dialog; scoring waits for confirmComplete.
        if (_uiState.value.allAnswered) {
            _uiState.update { it.copy(pendingCompleteDialog = true) }
        }
    }

    fun dismissCompleteDialog() {
        _uiState.update { it.copy(pendingCompleteDialog = false) }
    }

    fun confirmComplete() {
        val current = _uiState.value
        if (!current.allAnswered) return
        // Throws IllegalStateException if start was never called.
        val qEngine = checkNotNull(engine)
        val result = qEngine.score(current.testId, current.answers)
        _uiState.update {
            it.copy(
                isCompleted = true,
                result = result,
                pendingCompleteDialog = false,
            )
        }
    }

    fun reset() {
        cancelPendingAutoAdvance()
        _uiState.value = QuizUiState()
    }

    override fun onCleared() {
        cancelPendingAutoAdvance()
        // shutdownNow discards queued moves, so none of them change state after the ViewModel is
        // cleared.
        autoAdvanceExecutor.shutdownNow()
        super.onCleared()
    }

    private fun scheduleAutoAdvance(
        sourceQuestionId: Int,
        targetIndex: Int,
        showCompleteDialog: Boolean,
    ) {
        val advance = Runnable {
            // The runnable writes through update, so its compare-and-set from the executor thread
            // combines with writes made by callers. It leaves the state unchanged when the current
            // question is no longer the one that was answered, for example after goPrevious.
            _uiState.update { state ->
                val safeIndex = targetIndex.coerceIn(state.questions.indices)
                if (state.currentQuestion?.id != sourceQuestionId) {
                    state
                } else {
                    state.copy(
                        currentIndex = safeIndex,
                        navDirection = QuizNavDirection.Forward,
                        pendingCompleteDialog = showCompleteDialog,
                    )
                }
            }
        }
        pendingAutoAdvance =
            if (autoAdvanceDelayMillis <= 0L) {
                // A delay of zero or less applies the move at once on the calling thread, so
                // nothing is left to cancel.
                advance.run()
                null
            } else {
                autoAdvanceExecutor.schedule(advance, autoAdvanceDelayMillis, TimeUnit.MILLISECONDS)
            }
    }

    private fun cancelPendingAutoAdvance() {
        // cancel(false) does not interrupt a task that is already running; the source-question
        // check inside the runnable covers that case.
        pendingAutoAdvance?.cancel(false)
        pendingAutoAdvance = null
    }
}
