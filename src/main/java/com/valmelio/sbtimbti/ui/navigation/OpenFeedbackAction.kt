/*
 * A no-argument function that pushes the feedback route with default navigation options.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.navigation.NavHostController

internal class OpenFeedbackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() = navController.navigate("feedback")
}
