/*
 * Resets the quiz view model, starts it with the test id, then navigates to the route Routes.quiz
 * builds from that id.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.navigation.NavHostController
import com.valmelio.sbtimbti.ui.quiz.QuizViewModel

internal class StartQuizHandler(
    private val quizViewModel: QuizViewModel,
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(testId: String) {
        quizViewModel.reset()
        quizViewModel.start(testId)
        navController.navigate(Routes.quiz(testId))
    }
}
