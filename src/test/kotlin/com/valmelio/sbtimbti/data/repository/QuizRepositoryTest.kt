package com.valmelio.sbtimbti.data.repository

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.model.PersonalityResultPayload
import com.valmelio.sbtimbti.model.QuizResult
import com.valmelio.sbtimbti.model.ScoreLine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Job 11: saving a result stores a row in Room that reads back as the same result. */
@RunWith(AndroidJUnit4::class)
class QuizRepositoryTest {
    @Test
    fun saveResultStoresRow() = runBlocking {
        val repository = ApplicationProvider.getApplicationContext<SbtiApplication>().quizRepository
        val before = repository.observeRecordCount().first()
        val result = QuizResult(
            type = "HHHH", title = "均衡者", description = "说明",
            scoreLines = listOf(ScoreLine("自尊 · H", 100), ScoreLine("边界 · L", 25)),
            personalityPayload = PersonalityResultPayload(
                "SBTI", "sbti_pro", "HHHH", 48, "开场", listOf("a"), listOf("b"), "免责", "来源",
            ),
        )
        val id = repository.saveResult("sbti_pro", "SBTI 专业版", result)

        assertEquals(before + 1, repository.observeRecordCount().first())
        val record = repository.observeRecords().first().first { it.id == id }
        assertEquals("sbti_pro" to "SBTI 专业版", record.testId to record.testTitle)
        assertEquals(result, repository.recordToResult(record))
    }
}
