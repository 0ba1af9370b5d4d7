package com.valmelio.sbtimbti.ui.quiz

import androidx.compose.runtime.Composable
import com.valmelio.sbtimbti.model.QuizQuestion

/**
 * 答题页里的单道题卡片，展示交给 [QuizQuestionPage]。
 *
 * @param questionIndex 该题在列表中的位置；题号已由顶栏显示，卡片里不再重复。
 * @param selectedOptionIndex 已选选项在 options 中的下标，null 表示未作答。
 * @param isReadOnly 为 true 时点击选项不再回调 [onOptionSelected]。
 */
@Composable
fun QuestionCard(
    question: QuizQuestion,
    questionIndex: Int,
    selectedOptionIndex: Int?,
    onOptionSelected: (Int) -> Unit,
    isReadOnly: Boolean
) {
    QuizQuestionPage(
        question = question,
        selectedIndex = selectedOptionIndex,
        onSelectOption = { index -> if (!isReadOnly) onOptionSelected(index) }
    )
}
