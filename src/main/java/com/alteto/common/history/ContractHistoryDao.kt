/*
 * Room queries over contract_history: an insert that replaces on key conflict, a keyword search
 * over title and preview in either creation order, and a bulk delete by stored file path.
 */
package com.alteto.common.history

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ContractHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: ContractHistoryEntity): Long

    /**
     * An empty keyword matches every row, and id breaks ties between equal createdAt values so the
     * order stays stable.
     */
    @Query(
        "SELECT * FROM contract_history " +
                "WHERE (:keyword = '' OR title LIKE '%' || :keyword || '%' OR contentPreview LIKE '%' || :keyword || '%') " +
                "ORDER BY createdAt DESC, id DESC"
    )
    suspend fun queryByKeywordDesc(keyword: String): List<ContractHistoryEntity>

    @Query(
        "SELECT * FROM contract_history " +
                "WHERE (:keyword = '' OR title LIKE '%' || :keyword || '%' OR contentPreview LIKE '%' || :keyword || '%') " +
                "ORDER BY createdAt ASC, id ASC"
    )
    suspend fun queryByKeywordAsc(keyword: String): List<ContractHistoryEntity>

    /**
     * Removes every row whose path is listed, including several rows that share one path.
     */
    @Query("DELETE FROM contract_history WHERE internalDocxPath IN (:paths)")
    suspend fun deleteByPaths(paths: List<String>)
}
