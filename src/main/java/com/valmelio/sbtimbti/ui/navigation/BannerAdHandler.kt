/*
 * Forwards a container and placement id to SbtiApplication.showBannerAd as a plain function,
 * passing the id as codeId.
 */
package com.valmelio.sbtimbti.ui.navigation

import android.widget.FrameLayout
import com.valmelio.sbtimbti.SbtiApplication

internal class BannerAdHandler(
    private val app: SbtiApplication
) : (FrameLayout, String) -> Unit {
    override fun invoke(container: FrameLayout, placementId: String) = app.showBannerAd(
        container = container,
        codeId = placementId
    )
}
