/*
 * Holds an immutable snapshot of the quiz screen. Its getters work out progress and navigation
 * from questions, currentIndex and answers, and answers are keyed by question id.
 */
package com.valmelio.sbtimbti.ui.quiz

import com.valmelio.sbtimbti.model.QuizQuestion
import com.valmelio.sbtimbti.model.QuizResult

data class QuizUiState(
    val testId: String = "",
    val testTitle: String = "",
    val questions: List<QuizQuestion> = emptyList(),
    val currentIndex: Int = 0,
    val answers: Map<Int, Int> = emptyMap(),
    val isCompleted: Boolean = false,
    val result: QuizResult? = null,
    val navDirection: QuizNavDirection = QuizNavDirection.Forward,
    val pendingCompleteDialog: Boolean = false
) {
    /**
     * getOrNull gives null instead of throwing when currentIndex is out of range, as it is with an
     * empty list.
     */
    val currentQuestion: QuizQuestion?
        get() = questions.getOrNull(currentIndex)

    // Supplemental questions are not counted in the progress indicator
    val progressCurrent: Int
        get() = questions.take(currentIndex + 1).count { !it.supplemental }

    /**
     * With questions [A, S, B], where S is supplemental, and currentIndex 1, progress shows 1 of
     * 2.
     */
    val progressTotal: Int
        get() = questions.count { !it.supplemental }

    /**
     * An empty list counts as not all answered, which keeps canSubmit false.
     */
    val allAnswered: Boolean
        get() = questions.isNotEmpty() && questions.all { q ->
            answers.containsKey(q.id)
        }

    val isLastQuestion: Boolean
        get() = questions.isNotEmpty() && currentIndex >= questions.lastIndex

    val canGoPrevious: Boolean
        get() = currentIndex > 0

    val canGoNext: Boolean
        get() = !isLastQuestion

    val canSubmit: Boolean
        get() = isLastQuestion && allAnswered
}
