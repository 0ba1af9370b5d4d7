/*
 * One saved contract: searchable display fields, the path of its docx file, an optional template
 * asset path, and millisecond timestamps.
 */
package com.alteto.common.history

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "contract_history")
data class ContractHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val contentPreview: String,
    val internalDocxPath: String,
    val templateWordAssetPath: String?,
    val createdAt: Long,
    val updatedAt: Long
)
