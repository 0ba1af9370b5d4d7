/*
 * Builds personality quizzes from the catalog, ordering the questions by the test's questionIds
 * rather than by catalog order. For test ids starting with "sbti_", it also drives branching.
 * Option index 2 on the special gate question returns the catalog's follow-up question. Option
 * index 1 on the special confirm question reports that the quiz should complete immediately.
 */
package com.valmelio.sbtimbti.data.quiz

import com.valmelio.sbtimbti.data.personality.PersonalityCatalogRepository
import com.valmelio.sbtimbti.data.personality.PersonalityQuestionDefinition
import com.valmelio.sbtimbti.data.personality.SbtiScoreCalculator
import com.valmelio.sbtimbti.model.QuizOption
import com.valmelio.sbtimbti.model.QuizQuestion

class PersonalityQuizProvider(
    private val repository: PersonalityCatalogRepository,
) : QuizProvider {
    override fun getQuestions(testId: String): List<QuizQuestion> {
        val definitions = repository.catalog(testId).questions.associateBy { it.id }
        // getValue throws if the test lists an id that the catalog lacks.
        return repository.test(testId).questionIds.map { id -> definitions.getValue(id).toQuizQuestion() }
    }

    override fun getTestTitle(testId: String): String = repository.test(testId).title

    override fun getFollowUpQuestion(
        testId: String,
        questionId: Int,
        optionIndex: Int,
    ): QuizQuestion? {
        if (!testId.startsWith("sbti_") || questionId != SbtiScoreCalculator.SPECIAL_GATE_ID || optionIndex != 2) return null
        val catalog = repository.sbti
        // The follow-up always comes from repository.sbti, whatever the sbti_ test id is, and is
        // null when that id has no question there.
        return catalog.questions.firstOrNull { it.id == catalog.followUpQuestionId }?.toQuizQuestion()
    }

    override fun shouldCompleteImmediately(
        testId: String,
        questionId: Int,
        optionIndex: Int,
    ): Boolean = testId.startsWith("sbti_") && questionId == SbtiScoreCalculator.SPECIAL_CONFIRM_ID && optionIndex == 1

    private fun PersonalityQuestionDefinition.toQuizQuestion(): QuizQuestion =
        QuizQuestion(
            id = id,
            text = text,
            options = options.map { QuizOption(it.text, it.score) },
            supplemental = supplemental,
        )
}
