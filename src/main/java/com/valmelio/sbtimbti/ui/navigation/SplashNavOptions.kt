package com.valmelio.sbtimbti.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object SplashNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        // With splash removed from the back stack, Back from home cannot return to it.
        navigate.popUpTo("splash", PopUpToInclusive)
        navigate.launchSingleTop = true
    }
}
