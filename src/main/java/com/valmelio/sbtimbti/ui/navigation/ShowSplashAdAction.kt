/*
 * Adapts SbtiApplication.showSplashAd to a three-argument function: the activity passes through,
 * the placement id becomes codeId and onFinished becomes onDone.
 */
package com.valmelio.sbtimbti.ui.navigation

import android.app.Activity
import com.valmelio.sbtimbti.SbtiApplication

internal class ShowSplashAdAction(
    private val app: SbtiApplication
) : (Activity, String, () -> Unit) -> Unit {
    override fun invoke(activity: Activity, placementId: String, onFinished: () -> Unit) =
        app.showSplashAd(
            activity = activity,
            codeId = placementId,
            onDone = onFinished
        )
}
