/*
 * Scores a lifestyle test by adding the chosen option score for each question to its dimension's
 * sum, along with that question's best possible score. Each sum becomes a rounded percent of its
 * maximum. The winner is the type code with the highest raw sum, and the earlier code in typeCodes
 * wins a tie.
 */
package com.valmelio.sbtimbti.data.lifestyle

import kotlin.math.roundToInt

object LifestyleScoreCalculator {
    fun calculate(
        answers: Map<Int, Int>,
        questions: List<LifestyleQuestionDefinition>,
        typeCodes: List<String>
    ): LifestyleScoreResult {
        val rawScores = linkedMapOf<String, Int>()
        val maxScores = linkedMapOf<String, Int>()
        typeCodes.forEach { code ->
            rawScores[code] = 0
            maxScores[code] = 0
        }

        questions.forEach { definition ->
            if (!rawScores.containsKey(definition.dimension)) return@forEach
            val questionMax = definition.options.map { it.score }.maxOrNull() ?: 0
            val selected = answers[definition.id]
            // An unanswered question or an out-of-range option index scores 0, but its best score
            // still counts toward the maximum.
            val questionScore = selected?.let { definition.options.getOrNull(it)?.score } ?: 0
            rawScores[definition.dimension] = rawScores.getValue(definition.dimension) + questionScore
            maxScores[definition.dimension] = maxScores.getValue(definition.dimension) + questionMax
        }

        val percents = rawScores.mapValues { (dimension, score) ->
            val max = maxScores.getValue(dimension)
            // For example, 7 of a possible 10 gives 70, and a dimension with no scorable questions
            // reports 0.
            if (max == 0) 0 else ((score.toDouble() / max.toDouble()) * 100).roundToInt().coerceIn(0, 100)
        }

        val winner = typeCodes
            .sortedWith(compareByDescending<String> { rawScores.getValue(it) }.thenBy { typeCodes.indexOf(it) })
            .firstOrNull()

        return LifestyleScoreResult(
            typeCode = winner ?: typeCodes.first(),
            typePercents = percents,
            rawScores = rawScores
        )
    }
}
