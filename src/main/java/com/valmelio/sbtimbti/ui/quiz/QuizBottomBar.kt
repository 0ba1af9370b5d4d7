/*
 * Draws the quiz's bottom bar: a thin divider above a 56dp row that holds a back button, a
 * question-list button, and a right-hand slot. The right-hand slot shows a next button, or a
 * submit button when isLastQuestion is true. The composable keeps no state of its own; the caller
 * supplies every flag and callback, and each button just invokes its callback. Any button that
 * looks unavailable is faded to 0.38 alpha and its icon uses the tertiary tint.
 */
package com.valmelio.sbtimbti.ui.quiz

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

import com.valmelio.sbtimbti.ui.theme.dividerColor
import com.valmelio.sbtimbti.ui.theme.textPrimary
import com.valmelio.sbtimbti.ui.theme.textTertiary

/**
 * 底部操作栏：
 * - 左：< 上一题
 * - 中：题目列表按钮
 * - 右：> 下一题 / 提交按钮（末题） */
@Composable
fun QuizBottomBar(
    canGoPrevious: Boolean,
    isLastQuestion: Boolean,
    canGoNext: Boolean,
    canSubmit: Boolean,
    onPrevious: () -> Unit,
    onShowList: () -> Unit,
    onNext: () -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier applies to the whole bar, so the divider and the row are positioned
    // together.
    Column(modifier = modifier) {
        HorizontalDivider(thickness = 1.dp, color = dividerColor)

        // SpaceBetween places the three buttons at the left edge, the centre and the right edge,
        // inside the 24dp horizontal padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When canGoPrevious is false, the button is disabled and also faded and tinted
            // tertiary, so the state is visible as well as enforced.
            IconButton(
                onClick = onPrevious,
                enabled = canGoPrevious,
                modifier = Modifier.alpha(if (canGoPrevious) 1f else 0.38f)
            ) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "上一题",
                    tint = if (canGoPrevious) textPrimary else textTertiary
                )
            }

            // 网格按钮：打开题目列表
            IconButton(onClick = onShowList) {
                // This button takes no enabled flag, so it stays clickable and at full tint on
                // every question.
                Icon(Icons.Default.GridView, contentDescription = "题目列表", tint = textPrimary)
            }

            // 末题显示提交
            if (isLastQuestion) {
                // This branch runs only when isLastQuestion is true, so submitEnabled is always
                // true here. As a result, canSubmit never blocks the click; it only sets the alpha
                // and the tint.
                val submitEnabled = QuizCompletionPolicy.isSubmitClickEnabled(isLastQuestion)
                IconButton(
                    onClick = onSubmit,
                    enabled = submitEnabled,
                    modifier = Modifier.alpha(if (canSubmit) 1f else 0.38f)
                ) {
                    Icon(
                        Icons.Default.Check,
                        contentDescription = "提交",
                        tint = if (canSubmit) textPrimary else textTertiary
                    )
                }
            } else {
                // The next button follows the same pattern as the back button: canGoNext controls
                // both whether it is enabled and whether it is faded.
                IconButton(
                    onClick = onNext,
                    enabled = canGoNext,
                    modifier = Modifier.alpha(if (canGoNext) 1f else 0.38f)
                ) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowForward,
                        contentDescription = "下一题",
                        tint = if (canGoNext) textPrimary else textTertiary
                    )
                }
            }
        }
    }
}
