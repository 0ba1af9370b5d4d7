/*
 * Builds the app's navigation graph. An instance takes the application, nav controller, activity,
 * shared tab state, both view models and a coroutine scope, and when applied to a NavGraphBuilder
 * it registers eight routes. Each route renders its own composable and hands it only the
 * dependencies that composable uses. The quiz and result destinations receive the same
 * QuizViewModel instance. The home and result destinations share one currentBottomTab state.
 */
package com.valmelio.sbtimbti.ui.navigation

import android.app.Activity

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.ui.archive.ArchiveViewModel
import com.valmelio.sbtimbti.ui.quiz.QuizViewModel

import kotlinx.coroutines.CoroutineScope

/** Registers every destination of the app's navigation graph. */
internal class AppNavGraph(
    private val app: SbtiApplication,
    private val navController: NavHostController,
    private val activity: Activity,
    private val currentBottomTab: MutableState<BottomTab>,
    private val quizViewModel: QuizViewModel,
    private val scope: CoroutineScope,
    private val visitedBottomTabs: SnapshotStateList<BottomTab>,
    private val archiveViewModel: ArchiveViewModel
) : (NavGraphBuilder) -> Unit {
    /**
     * Being a (NavGraphBuilder) -> Unit, an instance fits wherever a NavGraphBuilder.() ->
     * Unit builder is expected. Routes are matched by their exact text, so navigation calls must
     * use these same strings.
     */
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        // The splash destination takes no arguments and gets the nav controller along with the
        // application.
        navGraphBuilder.composable(route = "splash") {
            SplashRoute(
                app = app,
                navController = navController
            )
        }
        navGraphBuilder.composable(route = "home") {
            HomeRoute(
                app = app,
                activity = activity,
                currentBottomTab = currentBottomTab
            )
        }
        // testId is declared as a String argument, but QuizRoute is not given the back stack
        // entry, so nothing in this lambda reads testId.
        navGraphBuilder.composable(route = "quiz/{testId}", arguments = listOf(navArgument("testId") { type = NavType.StringType })) {
            QuizRoute(
                quizViewModel = quizViewModel,
                app = app,
                activity = activity,
                navController = navController
            )
        }
        // ResultRoute is the only destination that gets the coroutine scope and visitedBottomTabs,
        // and it also shares currentBottomTab with home.
        navGraphBuilder.composable(route = "result/{testId}", arguments = listOf(navArgument("testId") { type = NavType.StringType })) {
            ResultRoute(
                quizViewModel = quizViewModel,
                app = app,
                activity = activity,
                scope = scope,
                navController = navController,
                visitedBottomTabs = visitedBottomTabs,
                currentBottomTab = currentBottomTab
            )
        }
        // The back stack entry is passed on here, so ResultDetailRoute can read recordId from its
        // arguments. For example, navigating to "result_detail/42" yields recordId "42" as a
        // String.
        navGraphBuilder.composable(route = "result_detail/{recordId}", arguments = listOf(navArgument("recordId") { type = NavType.StringType })) {
            ResultDetailRoute(
                app = app,
                activity = activity,
                archiveViewModel = archiveViewModel,
                backStackEntry = it
            )
        }
        // As with result_detail, the entry is forwarded so ProtocolRoute can read the "type" path
        // segment.
        navGraphBuilder.composable(route = "protocol/{type}", arguments = listOf(navArgument("type") { type = NavType.StringType })) {
            ProtocolRoute(
                navController = navController,
                backStackEntry = it
            )
        }
        // This destination has no arguments and gets only the nav controller, the same as feedback
        // below.
        navGraphBuilder.composable(route = "customer_service") {
            CustomerServiceRoute(
                navController = navController
            )
        }
        navGraphBuilder.composable(route = "feedback") {
            FeedbackRoute(
                navController = navController
            )
        }
    }
}
