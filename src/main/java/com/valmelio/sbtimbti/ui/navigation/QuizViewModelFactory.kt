/*
 * Creates a QuizViewModel, giving it a lambda rather than an engine, so app.quizEngine is asked
 * for an engine per test id only when the view model calls it; other classes throw
 * IllegalArgumentException.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.ui.quiz.QuizViewModel

class QuizViewModelFactory(
    private val app: SbtiApplication,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(QuizViewModel::class.java)) {
            return QuizViewModel(engineFactory = { testId -> app.quizEngine(testId) }) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
