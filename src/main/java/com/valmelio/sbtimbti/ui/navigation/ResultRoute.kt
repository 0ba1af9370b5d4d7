/*
 * Renders the quiz result held in the shared view model, stamps it with a time and a six-digit
 * report number, and wires up the save and archive actions. Saving goes through the application's
 * repository on the scope passed in. Viewing the archive first switches the bottom tab, then pops
 * back to the home destination.
 */
package com.valmelio.sbtimbti.ui.navigation

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.ui.quiz.QuizViewModel
import com.valmelio.sbtimbti.ui.result.LovetiResultScreen
import com.valmelio.sbtimbti.ui.result.ResultScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows the result the shared quiz view model holds: the LOVETI layout when the result carries a
 * LOVETI payload, the personality layout otherwise. Saving runs in the graph's scope, so it
 * finishes even if the user leaves the page at once.
 */
@Composable
internal fun ResultRoute(
    quizViewModel: QuizViewModel,
    app: SbtiApplication,
    activity: Activity,
    scope: CoroutineScope,
    navController: NavHostController,
    visitedBottomTabs: SnapshotStateList<BottomTab>,
    currentBottomTab: MutableState<BottomTab>
) {
    // The flow is collected as state, so a new result in the view model recomposes this route.
    val state by quizViewModel.uiState.collectAsState()
    // While there is no result, nothing is drawn.
    val result = state.result ?: return
    // The time is taken once per result and kept across recompositions, so the shown time and
    // report number stay fixed while the page is open; a time ending in 000042 gives the report
    // number 000042.
    val createdAt = remember(result) { System.currentTimeMillis() }
    // 未存档的报告编号取生成时间的后 6 位
    val reportId = remember(createdAt) { (createdAt % 1_000_000).toString().padStart(6, '0') }
    // The save uses the test id and title from the state read in this composition.
    val onSave: () -> Unit = {
        scope.launch { app.quizRepository.saveResult(state.testId, state.testTitle, result) }
    }
    // The tab is selected before the pop, so the home page shows the archive tab as soon as it
    // reappears.
    val onViewArchive: () -> Unit = {
        SelectBottomTabAction(visitedBottomTabs, currentBottomTab)(BottomTab.Archive)
        navController.popBackStack(Routes.HOME, inclusive = false)
    }
    // Both layouts get the same report number, time and callbacks; only the LOVETI one also
    // receives the payload.
    val payload = result.lovetiPayload
    if (payload != null) {
        LovetiResultScreen(
            result = result,
            payload = payload,
            reportId = reportId,
            createdAt = createdAt,
            onSave = onSave,
            onViewArchive = onViewArchive,
            onShowBannerAd = BannerAdHandler(app)
        )
    } else {
        ResultScreen(
            result = result,
            reportId = reportId,
            createdAt = createdAt,
            onSave = onSave,
            onViewArchive = onViewArchive,
            onShowBannerAd = BannerAdHandler(app)
        )
    }
}
