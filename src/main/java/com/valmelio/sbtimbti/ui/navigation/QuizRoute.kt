package com.valmelio.sbtimbti.ui.navigation

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.ui.quiz.QuizScreen
import com.valmelio.sbtimbti.ui.quiz.QuizViewModel

/**
 * Wires the quiz screen to the shared view model, to the application for the reward video and the
 * banner, and to the controller for leaving and for the result page.
 */
@Composable
internal fun QuizRoute(
    quizViewModel: QuizViewModel,
    app: SbtiApplication,
    activity: Activity,
    navController: NavHostController
) {
    QuizScreen(
        viewModel = quizViewModel,
        onBack = PopBackAction(navController),
        onFinished = {
            // The quiz is popped, so Back on the result page does not reopen a finished quiz.
            navController.navigate(Routes.result(quizViewModel.uiState.value.testId)) {
                popUpTo(Routes.QUIZ, PopUpToInclusive)
            }
        },
        onShowRewardVideoAd = app::showRewardVideoAd,
        onShowBannerAd = BannerAdHandler(app)
    )
}
