/*
 * Adds the weights of each answer's chosen option to per-type scores, skipping unknown question
 * ids and out-of-range option indices, then picks the top type.
 */
package com.valmelio.sbtimbti.data.loveti

object LovetiScoreCalculator {
    fun calculate(
        answers: Map<Int, Int>,
        questions: List<LovetiQuestionDefinition>,
        types: List<LovetiTypeDefinition>
    ): LovetiScoreResult {
        val rawScores = types.associate { it.code to 0 }.toMutableMap()

        answers.forEach { (questionId, selectedIndex) ->
            val question = questions.firstOrNull { it.id == questionId } ?: return@forEach
            val option = question.options.getOrNull(selectedIndex) ?: return@forEach
            option.weights.forEach { (key, weight) ->
                rawScores[key] = (rawScores[key] ?: 0) + weight
            }
        }

        val maxScore = rawScores.values.maxOrNull() ?: 0
        // A weight key that matches no type code can hold maxScore alone, which leaves top empty
        // so the first type is returned.
        val top = types.filter { (rawScores[it.code] ?: 0) == maxScore }
        // Ties on the top score go to the type with the lowest priority value.
        val resultType = top.minByOrNull { it.priority } ?: types.first()
        return LovetiScoreResult(type = resultType, rawScores = rawScores)
    }
}
