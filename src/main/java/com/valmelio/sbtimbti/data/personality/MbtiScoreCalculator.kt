/*
 * Scores answers on four axes. Each answer index picks a value of -2, -1, 1 or 2, which is
 * multiplied by the question's key and summed per axis. The sign of the sum picks the letter, and
 * tieLetter settles zero sums. The sum is also scaled to a 0..100 percentage stored under the
 * axis's first letter.
 */
package com.valmelio.sbtimbti.data.personality

import kotlin.math.roundToInt

object MbtiScoreCalculator {
    /**
     * Indexed by the answer value; values outside 0..3 yield null and that answer is skipped.
     */
    private val optionScores = intArrayOf(-2, -1, 1, 2)

    fun calculate(
        answers: Map<Int, Int>,
        questions: List<AxisQuestionDefinition>,
    ): AxisScoreResult {
        val dimensions = listOf("EI", "SN", "TF", "JP")
        val rawScores = linkedMapOf<String, Int>()
        val axisPercents = linkedMapOf<String, Int>()

        dimensions.forEach { dimension ->
            val dimensionQuestions = questions.filter { it.dimension == dimension }
            val scoredAnswers = dimensionQuestions.mapNotNull { question ->
                val score = answers[question.id]?.let(optionScores::getOrNull) ?: return@mapNotNull null
                score * question.key
            }
            val score = scoredAnswers.sum()
            // Treats each answer as worth at most 2, e.g. three answers give 6, and a sum of 3
            // maps to (0.5 + 1) × 50 = 75.
            val maxScore = scoredAnswers.size * 2
            rawScores[dimension] = score
            // Maps the score range [-maxScore, maxScore] onto 0..100 for the first letter of the axis.
            axisPercents[dimension.first().toString()] = if (maxScore == 0) {
                // An axis with no scored answers gets the neutral midpoint.
                50
            } else {
                ((score.toDouble() / maxScore + 1.0) * 50).roundToInt().coerceIn(0, 100)
            }
        }

        val typeCode = dimensions.joinToString(separator = "") { dimension ->
            val score = rawScores.getValue(dimension)
            // A positive sum picks the first letter and a negative sum the last; zero, including
            // an unanswered axis, goes to tieLetter.
            when {
                score > 0 -> dimension.first().toString()
                score < 0 -> dimension.last().toString()
                else -> tieLetter(dimension, answers, questions)
            }
        }
        return AxisScoreResult(typeCode = typeCode, axisPercents = axisPercents)
    }

    // Breaks a tie using the first answered question of the axis with a non-zero score;
    // falls back to the second letter of the axis.
    private fun tieLetter(
        dimension: String,
        answers: Map<Int, Int>,
        questions: List<AxisQuestionDefinition>,
    ): String = questions.asSequence()
        .filter { it.dimension == dimension }
        .mapNotNull { question ->
            val score = answers[question.id]?.let(optionScores::getOrNull)?.times(question.key)
            when {
                // Skips unanswered or out-of-range answers and zero keys so the search moves on.
                score == null || score == 0 -> null
                score > 0 -> dimension.first().toString()
                else -> dimension.last().toString()
            }
        }
        .firstOrNull()
        .orEmpty()
        .ifEmpty { dimension.last().toString() }
}
