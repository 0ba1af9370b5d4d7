/*
 * Room queries on quiz_records: insert returns the generated row id, and both observe queries emit
 * new results whenever the table changes.
 */
package com.valmelio.sbtimbti.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface QuizRecordDao {
    @Insert
    suspend fun insert(record: QuizRecordEntity): Long

    /**
     * Newest records come first.
     */
    @Query("SELECT * FROM quiz_records ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<QuizRecordEntity>>

    @Query("SELECT COUNT(*) FROM quiz_records")
    fun observeCount(): Flow<Int>

    @Query("SELECT * FROM quiz_records WHERE id = :id LIMIT 1")
    suspend fun getById(id: Long): QuizRecordEntity?
}
