/*
 * Scores Loveti answers with LovetiScoreCalculator, which picks the type and reports raw scores
 * per type code. It then builds a QuizResult titled with the type's name and tagged with its
 * alias. Each defined type gets one score line showing its share of the summed raw scores, and the
 * payload keeps those raw scores.
 */
package com.valmelio.sbtimbti.data.quiz

import com.valmelio.sbtimbti.data.loveti.LovetiRepository
import com.valmelio.sbtimbti.data.loveti.LovetiScoreCalculator
import com.valmelio.sbtimbti.model.LovetiResultPayload
import com.valmelio.sbtimbti.model.QuizResult
import com.valmelio.sbtimbti.model.ScoreLine

class LovetiQuizScorer(
    private val repository: LovetiRepository,
) : QuizScorer {
    override fun calculate(testId: String, answers: Map<Int, Int>): QuizResult {
        val scoreResult = LovetiScoreCalculator.calculate(
            answers = answers,
            questions = repository.questions,
            types = repository.types,
        )
        val type = scoreResult.type
        // Clamping the total to at least 1 avoids division by zero when every score is 0.
        val totalScore = scoreResult.rawScores.values.sum().coerceAtLeast(1)
        val profileLines = repository.types.map { definition ->
            val score = scoreResult.rawScores[definition.code] ?: 0
            // Integer division truncates, so 7 of 30 gives 23, and the percents can sum to less
            // than 100.
            ScoreLine(
                label = "${definition.name} (${definition.alias})",
                percent = (score * 100) / totalScore,
            )
        }

        return QuizResult(
            title = type.name,
            type = type.alias,
            description = type.summary,
            scoreLines = profileLines,
            lovetiPayload = LovetiResultPayload(
                typeCode = type.code,
                typeName = type.name,
                intro = type.intro,
                aspects = type.aspects,
                summary = type.summary,
                rawScores = scoreResult.rawScores,
            ),
        )
    }
}
