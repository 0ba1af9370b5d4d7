package com.valmelio.sbtimbti.ui.navigation

import androidx.navigation.NavHostController

internal class PopBackStackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // A false result, meaning nothing was popped, is ignored without error.
        navController.popBackStack()
    }
}
