/*
 * Gives the archive screen stored quiz records as a StateFlow, and passes single-record lookups
 * and record-to-result conversion on to the repository.
 */
package com.valmelio.sbtimbti.ui.archive

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valmelio.sbtimbti.data.repository.QuizRepository
import com.valmelio.sbtimbti.model.QuizRecord
import com.valmelio.sbtimbti.model.QuizResult
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class ArchiveViewModel(
    private val repository: QuizRepository,
) : ViewModel() {
    /**
     * Starts as an empty list. The repository flow stays collected for five seconds after the last
     * subscriber leaves, so short gaps do not restart it.
     */
    val records: StateFlow<List<QuizRecord>> = repository.observeRecords().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = emptyList(),
    )

    suspend fun getRecord(id: Long): QuizRecord? = repository.getRecord(id)

    fun toResult(record: QuizRecord): QuizResult = repository.recordToResult(record)
}
