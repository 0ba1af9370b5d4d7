/*
 * Passes an onReady callback taking a Boolean straight to SbtiApplication.startAdSdk.
 */
package com.valmelio.sbtimbti.ui.navigation

import com.valmelio.sbtimbti.SbtiApplication

internal class StartAdSdkAction(
    private val app: SbtiApplication
) : ((Boolean) -> Unit) -> Unit {
    override fun invoke(onReady: (Boolean) -> Unit) = app.startAdSdk(onReady)
}
