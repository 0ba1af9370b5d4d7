package com.valmelio.sbtimbti.ui.navigation

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.ui.archive.ArchiveViewModel
import com.valmelio.sbtimbti.ui.quiz.QuizViewModel
import kotlinx.coroutines.CoroutineScope

/** The graph builder AppNavHost hands to NavHost: AppNavGraph, which starts at "splash". */
internal fun splashNavGraph(
    app: SbtiApplication,
    navController: NavHostController,
    activity: Activity,
    currentBottomTab: MutableState<BottomTab>,
    quizViewModel: QuizViewModel,
    scope: CoroutineScope,
    visitedBottomTabs: SnapshotStateList<BottomTab>,
    archiveViewModel: ArchiveViewModel
): NavGraphBuilder.() -> Unit = AppNavGraph(
    app = app,
    navController = navController,
    activity = activity,
    currentBottomTab = currentBottomTab,
    quizViewModel = quizViewModel,
    scope = scope,
    visitedBottomTabs = visitedBottomTabs,
    archiveViewModel = archiveViewModel
)
