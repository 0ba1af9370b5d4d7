/*
 * Shows the shared feedback screen, with its back action built from the navigation controller.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.alteto.common.support.FeedbackScreen

@Composable
internal fun FeedbackRoute(
    navController: NavHostController
) {
    FeedbackScreen(
        onBack = PopBackAction(navController)
    )
}
