/*
 * Provides the submit rules: the text of the missing-answers toast and whether the submit button
 * is clickable.
 */
package com.valmelio.sbtimbti.ui.quiz

object QuizCompletionPolicy {
    fun missingAnswersToast(missingCount: Int): String {
        return "还有${missingCount}道题没有完成，请完成后提交"
    }

    fun isSubmitClickEnabled(isLastQuestion: Boolean): Boolean {
        return isLastQuestion
    }
}
