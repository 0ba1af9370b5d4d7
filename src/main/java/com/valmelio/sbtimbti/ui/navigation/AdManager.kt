package com.valmelio.sbtimbti.ui.navigation

import android.widget.FrameLayout
import com.valmelio.sbtimbti.SbtiApplication

/** Ad entry used by the tab pages; banners go through the application's BannerAdHandler. */
internal object AdManager {
    fun showBannerAd(app: SbtiApplication, container: FrameLayout, slotId: String) =
        BannerAdHandler(app)(container, slotId)
}
