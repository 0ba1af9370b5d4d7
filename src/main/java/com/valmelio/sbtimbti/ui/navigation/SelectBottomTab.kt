package com.valmelio.sbtimbti.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * The tab is added to the visited list before it becomes current, so its page exists in the same
 * frame it is selected; the contains check keeps the list free of duplicates.
 */
internal fun selectBottomTab(
    visitedBottomTabs: SnapshotStateList<BottomTab>,
    currentBottomTab: MutableState<BottomTab>,
    tab: BottomTab
) {
    if (!visitedBottomTabs.contains(tab)) visitedBottomTabs.add(tab)
    currentBottomTab.value = tab
}
