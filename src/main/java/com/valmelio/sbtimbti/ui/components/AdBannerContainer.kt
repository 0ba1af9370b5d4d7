/*
 * Carries the banner's request state across attach, detach and recomposition.
 */
package com.valmelio.sbtimbti.ui.components

import android.content.Context
import android.widget.FrameLayout

internal class AdBannerContainer(context: Context) : FrameLayout(context) {
    var bannerState: BannerState? = null
}
