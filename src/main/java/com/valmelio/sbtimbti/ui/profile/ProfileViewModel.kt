/*
 * Converts the repository's record-count flow into profile state, pairing each count with
 * preference values and the given version name.
 */
package com.valmelio.sbtimbti.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valmelio.sbtimbti.data.profile.ProfilePreferences
import com.valmelio.sbtimbti.data.repository.QuizRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class ProfileViewModel(
    repository: QuizRepository,
    private val preferences: ProfilePreferences,
    private val versionName: String
) : ViewModel() {
    /**
     * Preferences are read only when the count emits, so the resident number and journey days may
     * lag until then. The initial value is computed once at construction and shows archiveCount 0.
     * WhileSubscribed(5_000) keeps collecting for five seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<ProfileUiState> = repository.observeRecordCount()
        .map { archiveCount ->
            ProfileUiState(
                residentNumber = preferences.residentNumber(),
                journeyDays = ProfilePreferences.journeyDays(preferences.firstLaunchAt()),
                archiveCount = archiveCount,
                versionName = versionName
            )
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = ProfileUiState(
                residentNumber = preferences.residentNumber(),
                journeyDays = ProfilePreferences.journeyDays(preferences.firstLaunchAt()),
                versionName = versionName
            )
        )
}
