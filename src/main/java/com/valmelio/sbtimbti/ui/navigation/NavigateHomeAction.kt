/*
 * Opens home with SplashNavOptions, which pops the splash entry off the stack.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateHomeAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() = navController.navigate("home", SplashNavOptions)
}
