/*
 * Wires SplashScreen's callbacks: protocol pages and home go through the nav controller, ad SDK
 * start and splash ad through the application; going home clears splash.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.ui.splash.SplashScreen

@Composable
internal fun SplashRoute(
    app: SbtiApplication,
    navController: NavHostController
) {
    SplashScreen(
        onOpenProtocol = ProtocolNavigator(navController),
        onStartAdSdk = StartAdSdkAction(app),
        onShowSplashAd = ShowSplashAdAction(app),
        onFinished = NavigateHomeAction(navController)
    )
}
