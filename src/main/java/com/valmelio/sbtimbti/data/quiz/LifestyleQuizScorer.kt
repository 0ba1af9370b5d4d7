/*
 * Scores a lifestyle test by passing the answers, the test's questions and its type codes to
 * LifestyleScoreCalculator, then builds a QuizResult from the winning type. The result has one
 * score line per type code in the test's own order. Its personality payload holds the type's
 * texts, its match percent and the catalog's disclaimer and source.
 */
package com.valmelio.sbtimbti.data.quiz

import com.valmelio.sbtimbti.data.lifestyle.LifestyleCatalogRepository
import com.valmelio.sbtimbti.data.lifestyle.LifestyleScoreCalculator
import com.valmelio.sbtimbti.model.PersonalityResultPayload
import com.valmelio.sbtimbti.model.QuizResult
import com.valmelio.sbtimbti.model.ScoreLine

class LifestyleQuizScorer(
    private val repository: LifestyleCatalogRepository,
) : QuizScorer {
    override fun calculate(testId: String, answers: Map<Int, Int>): QuizResult {
        val test = repository.test(testId)
        val questions = repository.questions(testId)
        val types = repository.types(testId)
        val score = LifestyleScoreCalculator.calculate(answers, questions, test.typeCodes)
        // first throws if the calculator returns a code with no matching type definition.
        val type = types.first { it.code == score.typeCode }
        val typesByCode = types.associateBy { it.code }
        // A label falls back to the bare code when no type has that code, as in "X · X"; getValue
        // throws if the calculator gave no percent for a code.
        val lines = test.typeCodes.map { code ->
            ScoreLine(
                label = "${typesByCode[code]?.name ?: code} · $code",
                percent = score.typePercents.getValue(code),
            )
        }
        return QuizResult(
            title = type.name,
            type = type.code,
            description = type.description,
            scoreLines = lines,
            personalityPayload = PersonalityResultPayload(
                system = test.system,
                version = testId,
                typeCode = type.code,
                matchPercent = score.typePercents.getValue(type.code),
                opening = type.opening,
                strengths = type.strengths,
                cautions = type.cautions,
                disclaimer = repository.catalog.disclaimer,
                source = repository.catalog.source,
            ),
        )
    }
}
