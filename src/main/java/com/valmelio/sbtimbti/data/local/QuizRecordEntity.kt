/*
 * Room row for one finished quiz, storing its result text and JSON payloads as strings.
 */
package com.valmelio.sbtimbti.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the key on insert, and createdAt drives the newest-first order of
 * observeAll.
 */
@Entity(tableName = "quiz_records")
data class QuizRecordEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val testId: String,
    val testTitle: String,
    val resultType: String,
    val resultTitle: String,
    val resultDescription: String,
    val scoreLinesJson: String,
    /** 恋爱测试完整载荷 JSON；非恋爱存档为空字符串 */
    val lovetiPayloadJson: String = "",
    /** 人格类测试完整载荷 JSON；非人格类为空字符串 */
    val personalityPayloadJson: String = "",
    val createdAt: Long,
)
