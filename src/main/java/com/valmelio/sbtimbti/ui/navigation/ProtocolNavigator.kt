package com.valmelio.sbtimbti.ui.navigation

import androidx.navigation.NavHostController
import com.alteto.common.privacy.ProtocolType

internal class ProtocolNavigator(
    private val navController: NavHostController
) : (ProtocolType) -> Unit {
    /**
     * Given to SplashScreen by SplashRoute so protocol pages can open from splash.
     * The route comes from Routes.protocol, which carries the type in the route.
     */
    override fun invoke(type: ProtocolType) = navController.navigate(Routes.protocol(type))
}
