/*
 * Wraps the history DAO as a singleton. insert stamps both timestamps with the current time.
 * queryAndCleanup reads the matching rows, deletes those whose docx file no longer exists on disk,
 * then reads again so callers only see entries whose files are present.
 */
package com.alteto.common.history

import android.content.Context

import java.io.File

class ContractHistoryRepository private constructor(private val dao: ContractHistoryDao) {

    suspend fun insert(
        title: String,
        contentPreview: String,
        internalDocxPath: String,
        templateWordAssetPath: String?
    ): Long {
        // Using one value for createdAt and updatedAt means a new row starts with equal creation
        // and update times.
        val now = System.currentTimeMillis()
        return dao.insert(
            ContractHistoryEntity(
                title = title,
                contentPreview = contentPreview,
                internalDocxPath = internalDocxPath,
                templateWordAssetPath = templateWordAssetPath,
                createdAt = now,
                updatedAt = now
            )
        )
    }

    /**
     * 查询并自动清理“文件已丢失”的历史记录。
     */
    suspend fun queryAndCleanup(keyword: String, sortOrder: HistorySortOrder): List<ContractHistoryEntity> {
        // Trimming turns a whitespace-only keyword into an empty one, which the DAO treats as
        // match-all.
        val normalizedKeyword = keyword.trim()
        val list = when (sortOrder) {
            HistorySortOrder.DESC -> dao.queryByKeywordDesc(normalizedKeyword)
            HistorySortOrder.ASC -> dao.queryByKeywordAsc(normalizedKeyword)
        }

        // distinct keeps the delete's IN list short when several rows share one file path.
        val missingPaths = list
            .map { it.internalDocxPath }
            .filter { path -> !File(path).exists() }
            .distinct()

        // When no file is missing, the first result is returned as is and the second query is
        // skipped.
        if (missingPaths.isNotEmpty()) {
            dao.deleteByPaths(missingPaths)
            // 清理后再查一次
            return when (sortOrder) {
                HistorySortOrder.DESC -> dao.queryByKeywordDesc(normalizedKeyword)
                HistorySortOrder.ASC -> dao.queryByKeywordAsc(normalizedKeyword)
            }
        }

        return list
    }

    companion object {
        @Volatile private var INSTANCE: ContractHistoryRepository? = null

        fun get(context: Context): ContractHistoryRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ContractHistoryRepository(
                    ContractHistoryDatabase.get(context).contractHistoryDao()
                ).also { INSTANCE = it }
            }
        }
    }
}
