package com.valmelio.sbtimbti.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.ui.splash.SplashScreen

internal class SplashRoute(
    private val app: SbtiApplication,
    private val navController: NavHostController
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Wires the splash screen to the application for SDK start and the splash ad, and to the
        // controller for protocol pages and the move to home.
        SplashScreen(
            onNavigateToProtocol = ProtocolNavigator(navController),
            onStartSdk = StartAdSdkRef(app),
            onShowSplashAd = SplashAdRef(app),
            onSplashDone = NavigateHomeAction(navController)
        )
    }
}
