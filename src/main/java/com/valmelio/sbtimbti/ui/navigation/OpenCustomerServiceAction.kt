/*
 * A no-argument function that navigates to the customer_service route with default options.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.navigation.NavHostController

internal class OpenCustomerServiceAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() = navController.navigate("customer_service")
}
