package com.valmelio.sbtimbti.ui.navigation

import androidx.navigation.NavHostController
import com.alteto.common.privacy.ProtocolType

internal class ProtocolNavHandler(
    private val navController: NavHostController
) : (ProtocolType) -> Unit {
    /**
     * The route comes from Routes.protocol, which carries the type in the route.
     */
    override fun invoke(type: ProtocolType) = navController.navigate(Routes.protocol(type))
}
