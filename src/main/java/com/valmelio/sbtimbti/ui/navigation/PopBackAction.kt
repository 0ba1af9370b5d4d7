package com.valmelio.sbtimbti.ui.navigation

import androidx.navigation.NavHostController

internal class PopBackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // The block body discards popBackStack's Boolean, so invoke returns Unit.
        navController.popBackStack()
    }
}
