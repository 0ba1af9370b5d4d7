/*
 * Shows the shared customer-service screen and gives it a back action built from the navigation
 * controller.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.alteto.common.support.CustomerServiceScreen

@Composable
internal fun CustomerServiceRoute(
    navController: NavHostController
) {
    CustomerServiceScreen(
        onBack = PopBackAction(navController)
    )
}
