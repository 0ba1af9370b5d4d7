package com.valmelio.sbtimbti.ui.navigation

import androidx.navigation.NavHostController

internal class PopBackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // The block body discards popBackStack's Boolean, so invoke returns Unit.
        // A false result, meaning nothing was popped, is ignored without error.
        navController.popBackStack()
    }
}
