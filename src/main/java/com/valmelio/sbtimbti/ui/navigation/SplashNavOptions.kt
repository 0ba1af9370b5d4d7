/*
 * Pops up to and including splash, and launchSingleTop avoids a duplicate top destination.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object SplashNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo("splash", PopUpToInclusive)
        options.launchSingleTop = true
    }
}
