/*
 * Immutable profile snapshot; defaults are empty strings, one journey day, zero archives.
 */
package com.valmelio.sbtimbti.ui.profile

data class ProfileUiState(
    val residentNumber: String = "",
    val journeyDays: Int = 1,
    val archiveCount: Int = 0,
    val versionName: String = ""
)
