/*
 * Loads one archived record by its id in a coroutine, converts it through the archive view model,
 * and hands it to one of two result screens in read-only mode.
 */
package com.valmelio.sbtimbti.ui.navigation

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.model.QuizRecord
import com.valmelio.sbtimbti.ui.archive.ArchiveViewModel
import com.valmelio.sbtimbti.ui.result.LovetiResultScreen
import com.valmelio.sbtimbti.ui.result.ResultScreen

/**
 * Opens a saved record read-only, in the LOVETI or the personality layout. The record id comes
 * from this destination's back stack entry, as ProtocolRoute reads its type.
 */
@Composable
internal fun ResultDetailRoute(
    app: SbtiApplication,
    activity: Activity,
    archiveViewModel: ArchiveViewModel,
    backStackEntry: NavBackStackEntry
) {
    // An absent argument, or one that is not a number, gives null; then no lookup runs and nothing
    // is drawn.
    val recordId = backStackEntry.arguments?.getString("recordId")?.toLongOrNull()
    // produceState starts at null and runs the lookup in its own coroutine keyed on recordId, so a
    // new id restarts the lookup.
    val record by produceState<QuizRecord?>(null, recordId) {
        value = recordId?.let { archiveViewModel.getRecord(it) }
    }
    // Until the record arrives, or if the lookup yields null, the route returns early and draws
    // nothing.
    val loaded = record ?: return
    // The conversion is remembered per record, so recomposition does not repeat it.
    val result = remember(loaded) { archiveViewModel.toResult(loaded) }
    val payload = result.lovetiPayload
    // A LOVETI payload picks that layout. Both branches use the stored id and creation time rather
    // than fresh values, so a reopened report shows the same number and time each time.
    if (payload != null) {
        LovetiResultScreen(
            result = result,
            payload = payload,
            reportId = loaded.id.toString(),
            createdAt = loaded.createdAt,
            readOnly = true,
            onShowBannerAd = BannerAdHandler(app)
        )
    } else {
        ResultScreen(
            result = result,
            reportId = loaded.id.toString(),
            createdAt = loaded.createdAt,
            readOnly = true,
            onShowBannerAd = BannerAdHandler(app)
        )
    }
}
