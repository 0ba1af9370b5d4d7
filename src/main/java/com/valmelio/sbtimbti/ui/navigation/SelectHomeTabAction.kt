package com.valmelio.sbtimbti.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SelectHomeTabAction(
    private val visitedBottomTabs: SnapshotStateList<BottomTab>,
    private val currentBottomTab: MutableState<BottomTab>
) : () -> Unit {
    /**
     * Same selection as SelectBottomTabAction, with the tab fixed to Home for callers passing
     * nothing.
     */
    override fun invoke() = selectBottomTab(
        visitedBottomTabs = visitedBottomTabs,
        currentBottomTab = currentBottomTab,
        tab = BottomTab.Home
    )
}
