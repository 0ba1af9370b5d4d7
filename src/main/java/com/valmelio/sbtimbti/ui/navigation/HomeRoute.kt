package com.valmelio.sbtimbti.ui.navigation

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import com.valmelio.sbtimbti.SbtiApplication

private const val HOME_INTERSTITIAL_CODE_ID = "YOUR_INTERSTITIAL_CODE_ID"

/**
 * The "home" destination. The tab pages themselves are drawn by AppNavHost outside the NavHost,
 * so this route draws nothing; each time home shows a tab (first arrival and every tab switch)
 * the application shows an interstitial.
 */
@Composable
internal fun HomeRoute(
    app: SbtiApplication,
    activity: Activity,
    currentBottomTab: MutableState<BottomTab>
) {
    LaunchedEffect(currentBottomTab.value) {
        app.showInterstitialAd(activity, HOME_INTERSTITIAL_CODE_ID)
    }
}
