/*
 * Builds an ArchiveViewModel from the repository passed at construction; any requested class that
 * ArchiveViewModel cannot satisfy makes create throw IllegalArgumentException.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.valmelio.sbtimbti.data.repository.QuizRepository
import com.valmelio.sbtimbti.ui.archive.ArchiveViewModel

class ArchiveViewModelFactory(
    private val repository: QuizRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This also passes for a supertype of ArchiveViewModel, such as ViewModel itself.
        if (modelClass.isAssignableFrom(ArchiveViewModel::class.java)) {
            return ArchiveViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
