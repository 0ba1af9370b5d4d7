/*
 * Hosts the app's navigation: a Scaffold whose content stacks a layer of persistent bottom-tab
 * pages under a NavHost that starts on "splash". The tab layer is only composed after the route
 * first leaves splash. Each tab's page is composed on its first selection and then kept, hidden
 * when inactive. The selected tab, the visited-tab list and the three view models live here and
 * are shared by the tab layer and the nav graph built by splashNavGraph.
 */
package com.valmelio.sbtimbti.ui.navigation

import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.alteto.common.privacy.ProtocolType
import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.ui.archive.ArchiveScreen
import com.valmelio.sbtimbti.ui.archive.ArchiveViewModel
import com.valmelio.sbtimbti.ui.components.BottomNavBar
import com.valmelio.sbtimbti.ui.home.HomeScreen
import com.valmelio.sbtimbti.ui.profile.ProfileScreen
import com.valmelio.sbtimbti.ui.profile.ProfileViewModel
import com.valmelio.sbtimbti.ui.quiz.QuizViewModel
import com.valmelio.sbtimbti.ui.test.TestPlaceholderScreen
import com.valmelio.sbtimbti.ui.theme.bgPrimary
import com.valmelio.sbtimbti.util.findActivity

@Composable
fun AppNavHost(app: SbtiApplication) {
    val navController = rememberNavController()
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route
    val activity = LocalContext.current.findActivity()
    // The State object is kept as well as the delegate because splashNavGraph receives the State
    // itself, so graph destinations can read and change the selected tab.
    val currentBottomTabState = remember { mutableStateOf(BottomTab.Home) }
    var currentBottomTab by currentBottomTabState
    // Starts with Home only and only grows here. It decides which tab pages are composed, and the
    // nav graph gets the same list.
    val visitedBottomTabs = remember { mutableStateListOf(BottomTab.Home) }
    // Once set to true, nothing in this function sets it back, so the tab layer stays composed for
    // the rest of this composition.
    var bottomHostStarted by remember { mutableStateOf(false) }

    // The contains check keeps each tab in the list at most once. Adding the tab before switching
    // to it means its page exists when it becomes current. Both the bottom bar and the archive's
    // explore action call this.
    fun selectBottomTab(tab: BottomTab) {
        if (!visitedBottomTabs.contains(tab)) visitedBottomTabs.add(tab)
        currentBottomTab = tab
    }
    // Keyed on the route, so this reruns on every navigation. A null route (no entry yet) and
    // "splash" are skipped, so the flag flips on the first real destination.
    LaunchedEffect(currentRoute) {
        if (currentRoute != null && currentRoute != "splash") {
            bottomHostStarted = true
        }
    }

    // The bar appears only on the "home" route. Every other destination, such as a test result or
    // a legal page, shows no bar.
    val showBottomBar = currentRoute == "home"

    val quizViewModel: QuizViewModel =
        viewModel(factory = QuizViewModelFactory(app))
    val archiveViewModel: ArchiveViewModel =
        viewModel(factory = ArchiveViewModelFactory(app.quizRepository))
    val profileViewModel: ProfileViewModel =
        viewModel(factory = ProfileViewModelFactory(app))
    val scope = rememberCoroutineScope()

    // For these routes the Scaffold's innerPadding is not applied. "protocol/{type}" matches the
    // route pattern, which is what destination.route holds, not the filled-in path.
    val commonRouteHandlesSystemBars = currentRoute == "protocol/{type}" ||
        currentRoute == "customer_service" ||
        currentRoute == "feedback"

    Scaffold(
        bottomBar = {
            if (showBottomBar) {
                BottomNavBar(
                    current = currentBottomTab,
                    onTabSelected = ::selectBottomTab,
                )
            }
        },
        containerColor = bgPrimary,
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .then(if (commonRouteHandlesSystemBars) Modifier else Modifier.padding(innerPadding))
                .fillMaxSize()
        ) {
        // Placed before the NavHost in the Box, so at equal zIndex the NavHost is placed above it.
        if (bottomHostStarted) {
            PersistentBottomTabs(
                tab = currentBottomTab,
                visitedTabs = visitedBottomTabs,
                // Resets and starts the quiz view model for the test, then opens the quiz page.
                onStartQuiz = StartQuizHandler(quizViewModel, navController),
                onOpenRecord = { recordId ->
                    navController.navigate(Routes.testResult(recordId)) {
                        // launchSingleTop stops a second copy of the same destination from being
                        // pushed when it is already on top, for example after a double tap.
                        launchSingleTop = true
                    }
                },
                onStartExplore = {
                    selectBottomTab(BottomTab.Home)
                },
                archiveViewModel = archiveViewModel,
                profileViewModel = profileViewModel,
                onOpenProtocol = { type ->
                    navController.navigate(LegalRoutes.protocol(type)) {
                        launchSingleTop = true
                    }
                },
                onOpenCustomerService = {
                    navController.navigate("customer_service") {
                        launchSingleTop = true
                    }
                },
                onOpenFeedback = {
                    navController.navigate("feedback") {
                        launchSingleTop = true
                    }
                },
                onShowBannerAd = { container, slotId ->
                    AdManager.showBannerAd(app, container, slotId)
                },
            )
        }

        // The zIndex is 0 only on "home" once the tab layer exists. On any other route it is 1,
        // which puts the NavHost above the tab layer. For example, opening "feedback" from Profile
        // raises the NavHost to 1.
        NavHost(
            navController = navController,
            startDestination = "splash",
            modifier = Modifier
                .fillMaxSize()
                .zIndex(if (currentRoute == "home" && bottomHostStarted) 0f else 1f),
            builder = splashNavGraph(
                app = app,
                navController = navController,
                activity = activity,
                currentBottomTab = currentBottomTabState,
                quizViewModel = quizViewModel,
                scope = scope,
                visitedBottomTabs = visitedBottomTabs,
                archiveViewModel = archiveViewModel,
            ),
        )
        }
    }
}

@Composable
private fun PersistentBottomTabs(
    tab: BottomTab,
    visitedTabs: List<BottomTab>,
    onStartQuiz: (String) -> Unit,
    onOpenRecord: (Long) -> Unit,
    onStartExplore: () -> Unit,
    archiveViewModel: ArchiveViewModel,
    profileViewModel: ProfileViewModel,
    onOpenProtocol: (ProtocolType) -> Unit,
    onOpenCustomerService: () -> Unit,
    onOpenFeedback: () -> Unit,
    onShowBannerAd: (FrameLayout, String) -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Home has no visited check, which matches its place in the visited list from the start.
        PersistentBottomTabPage(BottomTab.Home, tab) {
            HomeScreen(
                onStartQuiz = onStartQuiz,
                onShowBannerAd = onShowBannerAd,
            )
        }
        // Test, Archive and Profile are composed only after their first visit. After that they
        // stay in the composition even when another tab is selected.
        if (visitedTabs.contains(BottomTab.Test)) {
            PersistentBottomTabPage(BottomTab.Test, tab) {
                TestPlaceholderScreen(
                    onStartQuiz = onStartQuiz,
                    onShowBannerAd = onShowBannerAd,
                )
            }
        }
        if (visitedTabs.contains(BottomTab.Archive)) {
            PersistentBottomTabPage(BottomTab.Archive, tab) {
                ArchiveScreen(
                    viewModel = archiveViewModel,
                    onOpenRecord = onOpenRecord,
                    onStartExplore = onStartExplore,
                    onShowBannerAd = onShowBannerAd,
                )
            }
        }
        if (visitedTabs.contains(BottomTab.Profile)) {
            PersistentBottomTabPage(BottomTab.Profile, tab) {
                ProfileScreen(
                    viewModel = profileViewModel,
                    onOpenProtocol = onOpenProtocol,
                    onOpenCustomerService = onOpenCustomerService,
                    onOpenFeedback = onOpenFeedback,
                    onShowBannerAd = onShowBannerAd,
                )
            }
        }
    }
}

// Keeps visited tabs composed; inactive pages are moved off-screen and made transparent.
@Composable
private fun PersistentBottomTabPage(
    tab: BottomTab,
    currentTab: BottomTab,
    content: @Composable () -> Unit,
) {
    // Pages that are not selected stay composed, so state remembered inside them survives
    // switching tabs.
    val selected = tab == currentTab
    // The selected page gets zIndex 1 so it is drawn above the others. Unselected pages are
    // shifted 100000 px to the right and given alpha 0.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(if (selected) 1f else 0f)
            .offset { if (selected) IntOffset.Zero else IntOffset(100000, 0) }
            .alpha(if (selected) 1f else 0f)
    ) {
        // Content is called for every page, not only the selected one. Only the modifiers above
        // differ between selected and hidden pages.
        content()
    }
}
