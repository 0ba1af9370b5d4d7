/*
 * Maps answers to an L, M or H level per dimension, then ranks profiles by their summed level
 * distance from the user. calculate reuses levels, lets the two special ids override the ranking,
 * and falls back when the best profile scores under 60 percent.
 */
package com.valmelio.sbtimbti.data.personality

import kotlin.math.abs
import kotlin.math.roundToInt

object SbtiScoreCalculator {
    const val SPECIAL_GATE_ID = 9001
    const val SPECIAL_CONFIRM_ID = 9002

    /**
     * Profile levels other than L, M or H make getValue throw in calculate.
     */
    private val levelNumbers = mapOf("L" to 1, "M" to 2, "H" to 3)

    fun levels(
        answers: Map<Int, Int>,
        questions: List<AxisQuestionDefinition>
    ): Map<String, String> = questions
        .groupBy { it.dimension }
        .mapValues { (_, dimensionQuestions) ->
            val rawScores = dimensionQuestions.mapNotNull { question ->
                answers[question.id]?.let { selectedIndex ->
                    // Without an explicit score the option's position (1-based) is its score
                    question.optionScores.getOrNull(selectedIndex) ?: (selectedIndex + 1)
                }
            }
            when {
                // Dimensions with no answered question default to M.
                rawScores.isEmpty() -> "M"
                rawScores.size == 1 -> when (rawScores.single()) {
                    1 -> "L"
                    3 -> "H"
                    else -> "M"
                }
                else -> {
                    // The same cutoffs apply for any number of answers: scores 1+2 give L, 2+2
                    // give M, and 2+3 give H.
                    val total = rawScores.sum()
                    when {
                        total <= 3 -> "L"
                        total >= 5 -> "H"
                        else -> "M"
                    }
                }
            }
        }

    fun calculate(
        answers: Map<Int, Int>,
        questions: List<AxisQuestionDefinition>,
        profiles: List<SbtiProfileDefinition>,
        fallbackCode: String = "HHHH"
    ): SbtiScoreResult {
        val userLevels = levels(answers, questions)
        // Special answer combination overrides the normal profile matching
        if (answers[SPECIAL_GATE_ID] == 2 && answers[SPECIAL_CONFIRM_ID] == 1) {
            // Levels are computed first, so even this override returns them.
            return SbtiScoreResult("DRUNK", 100, userLevels)
        }

        // Ties go to more exact matches, then to the earlier catalog position.
        val ranked = profiles.mapIndexed { index, profile ->
            val dimensions = profile.levels.keys.filter(userLevels::containsKey)
            val distance = dimensions.sumOf { dimension ->
                abs(levelNumbers.getValue(userLevels.getValue(dimension)) - levelNumbers.getValue(profile.levels.getValue(dimension)))
            }
            val exactMatches = dimensions.count { dimension -> userLevels[dimension] == profile.levels[dimension] }
            // A distance of 6 gives 80 percent, and 30 or more clamps to 0.
            RankedProfile(
                profile = profile,
                percent = ((1.0 - (distance / 30.0)) * 100).roundToInt().coerceIn(0, 100),
                exactHits = exactMatches,
                catalogIndex = index
            )
        }.sortedWith(
            compareByDescending<RankedProfile> { it.percent }
                .thenByDescending { it.exactHits }
                .thenBy { it.catalogIndex }
        )

        val winner = ranked.firstOrNull()
        // A distance of 12 gives 60 and wins, while 13 gives 57 and falls back but keeps that
        // percent. An empty profile list yields the fallback at 0.
        val winningCode = if (winner != null && winner.percent >= 60) winner.profile.code else fallbackCode
        return SbtiScoreResult(winningCode, winner?.percent ?: 0, userLevels)
    }

    private data class RankedProfile(
        val profile: SbtiProfileDefinition,
        val percent: Int,
        val exactHits: Int,
        val catalogIndex: Int
    )
}
