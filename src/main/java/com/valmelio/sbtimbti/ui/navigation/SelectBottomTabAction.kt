/*
 * Wraps selectBottomTab as a one-argument function bound to a visited-tab list and current-tab
 * state, both snapshot state that Compose observes for recomposition.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SelectBottomTabAction(
    private val visitedBottomTabs: SnapshotStateList<BottomTab>,
    private val currentBottomTab: MutableState<BottomTab>
) : (BottomTab) -> Unit {
    override fun invoke(tab: BottomTab) = selectBottomTab(
        visitedBottomTabs = visitedBottomTabs,
        currentBottomTab = currentBottomTab,
        tab = tab
    )
}
