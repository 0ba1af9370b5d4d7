/*
 * Navigates to the route Routes.resultDetail builds from the given result id.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.navigation.NavHostController

internal class ResultDetailHandler(
    private val navController: NavHostController
) : (Long) -> Unit {
    override fun invoke(id: Long) = navController.navigate(Routes.resultDetail(id))
}
