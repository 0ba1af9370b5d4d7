/*
 * Turns a test id and an answer map into a QuizResult using question and type data from the
 * catalog repository. calculate first builds the set of active questions, then sends ids starting
 * with "mbti_" to scoreMbti and every other id to scoreSbti. Each branch runs its calculator,
 * looks up the winning type in its dataset, and packs that type's text, per-dimension score lines
 * and a PersonalityResultPayload into the result.
 */
package com.valmelio.sbtimbti.data.quiz

import com.valmelio.sbtimbti.data.personality.MbtiScoreCalculator
import com.valmelio.sbtimbti.data.personality.PersonalityCatalogRepository
import com.valmelio.sbtimbti.data.personality.PersonalityQuestionDefinition
import com.valmelio.sbtimbti.data.personality.SbtiProfileDefinition
import com.valmelio.sbtimbti.data.personality.SbtiScoreCalculator
import com.valmelio.sbtimbti.model.PersonalityResultPayload
import com.valmelio.sbtimbti.model.QuizResult
import com.valmelio.sbtimbti.model.ScoreLine

class PersonalityQuizScorer(
    private val repository: PersonalityCatalogRepository,
) : QuizScorer {
    override fun calculate(testId: String, answers: Map<Int, Int>): QuizResult {
        val catalog = repository.catalog(testId)
        // The active set is the test's own question ids plus the catalog's follow-up id when one
        // exists, so a follow-up answer is scored even though the test does not list it; filtering
        // the catalog keeps catalog order.
        val activeQuestionIds = repository.test(testId).questionIds.toMutableSet()
        catalog.followUpQuestionId?.let(activeQuestionIds::add)
        val questions = catalog.questions.filter { it.id in activeQuestionIds }
        // Only the id prefix picks the system: an id such as "mbti_16" goes to MBTI, while any
        // other id, including an unknown one, goes to SBTI.
        return if (testId.startsWith("mbti_")) scoreMbti(testId, answers, questions)
        else scoreSbti(testId, answers, questions)
    }

    private fun scoreMbti(
        testId: String,
        answers: Map<Int, Int>,
        questions: List<PersonalityQuestionDefinition>,
    ): QuizResult {
        val dataset = repository.mbti
        val score = MbtiScoreCalculator.calculate(answers, questions.map { it.toAxisDefinition() })
        // first throws NoSuchElementException if the calculator returns a code that is not in the
        // dataset.
        val type = dataset.types.first { it.code == score.typeCode }
        val dimensionLabels = mapOf(
            "E" to "外向 E / 内向 I",
            "S" to "实感 S / 直觉 N",
            "T" to "思考 T / 情感 F",
            "J" to "判断 J / 知觉 P",
        )
        // getValue throws unless every axis key from the calculator is one of the four labelled
        // letters; matchPercent stays null because this branch does no profile matching.
        return QuizResult(
            type = type.code,
            title = type.name,
            description = type.description,
            scoreLines = score.axisPercents.map { (axis, percent) -> ScoreLine(dimensionLabels.getValue(axis), percent) },
            personalityPayload = PersonalityResultPayload(
                system = dataset.system,
                version = testId,
                typeCode = type.code,
                matchPercent = null,
                opening = type.opening,
                strengths = type.strengths,
                cautions = type.cautions,
                disclaimer = dataset.disclaimer,
                source = dataset.source,
            ),
        )
    }

    private fun scoreSbti(
        testId: String,
        answers: Map<Int, Int>,
        questions: List<PersonalityQuestionDefinition>,
    ): QuizResult {
        val dataset = repository.sbti
        // Questions tagged SPECIAL or SPECIAL_CONFIRM are kept out of level scoring, and only
        // types with non-empty levels are offered as profiles to match.
        val score = SbtiScoreCalculator.calculate(
            answers = answers,
            questions = questions
                .filterNot { it.dimension in setOf("SPECIAL", "SPECIAL_CONFIRM") }
                .map { it.toAxisDefinition() },
            profiles = dataset.types
                .filter { it.levels.isNotEmpty() }
                .map { SbtiProfileDefinition(it.code, it.levels) },
        )
        val type = dataset.types.first { it.code == score.typeCode }
        // Dimensions without an entry in dimensionLabels are dropped here, so they never reach
        // strengths or cautions.
        val highLevelDimensions = score.levels
            .filterValues { it == "H" }
            .keys
            .mapNotNull(dataset.dimensionLabels::get)
        val lowLevelDimensions = score.levels
            .filterValues { it == "L" }
            .keys
            .mapNotNull(dataset.dimensionLabels::get)
        // Each level maps to a fixed bar width, so a dimension at M becomes a ScoreLine of 60; any
        // level other than L, M or H makes getValue throw.
        val levelWeight = mapOf("L" to 25, "M" to 60, "H" to 100)
        // Strengths use at most three high dimensions and cautions at most three low ones; with no
        // H levels the strengths fall back to a single balanced-tendency line, and with no L
        // levels the cautions fall back to one line.
        return QuizResult(
            type = type.code,
            title = type.name,
            description = type.description,
            scoreLines = score.levels.map { (dimension, level) ->
                ScoreLine(
                    label = "${dataset.dimensionLabels[dimension] ?: dimension} · $level",
                    percent = levelWeight.getValue(level),
                )
            },
            personalityPayload = PersonalityResultPayload(
                system = dataset.system,
                version = testId,
                typeCode = type.code,
                matchPercent = score.matchPercent,
                opening = type.opening,
                strengths = highLevelDimensions.take(3).map { "在「$it」维度呈现鲜明倾向" }
                    .ifEmpty { listOf("倾向较为均衡") },
                cautions = lowLevelDimensions.take(3).map { "可留意「$it」维度带来的限制" }
                    .ifEmpty { listOf("避免把测试结果当作固定标签") },
                disclaimer = dataset.disclaimer,
                source = dataset.source,
            ),
        )
    }
}
