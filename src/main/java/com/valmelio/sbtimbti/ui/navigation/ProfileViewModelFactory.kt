/*
 * Creates a ProfileViewModel wired to the application's quiz repository and profile preferences,
 * so the factory must be given the running SbtiApplication; requests for any other ViewModel class
 * throw IllegalArgumentException.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.ui.profile.ProfileViewModel

class ProfileViewModelFactory(
    private val app: SbtiApplication,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for ProfileViewModel or any supertype of it, so asking for ViewModel
        // itself also yields a ProfileViewModel.
        if (modelClass.isAssignableFrom(ProfileViewModel::class.java)) {
            // versionName is a fixed literal, so changing the reported version means editing this
            // call.
            return ProfileViewModel(
                repository = app.quizRepository,
                preferences = app.profilePreferences,
                versionName = "1.0",
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
