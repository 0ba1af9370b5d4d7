/*
 * Draws the question picker as an overlay: a translucent scrim across the whole area and a rounded
 * panel pinned to the bottom, holding a header and a six-column grid of numbered cells. Each
 * cell's look comes from two checks: whether answerMap holds the question's id, and whether the
 * cell's position equals currentIndex. The composable keeps no selection of its own. Jumping and
 * closing are left to the callbacks, so the caller decides whether a jump also closes the sheet.
 */
package com.valmelio.sbtimbti.ui.quiz

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valmelio.sbtimbti.model.QuizQuestion
import com.valmelio.sbtimbti.ui.theme.Accent
import com.valmelio.sbtimbti.ui.theme.AnsweredGreen
import com.valmelio.sbtimbti.ui.theme.BgPrimary
import com.valmelio.sbtimbti.ui.theme.TextPrimary
import com.valmelio.sbtimbti.ui.theme.surfaceWarm

/**
 * 题目列表底部抽屉：按题号排成网格，已答的题用绿色填充，当前题加主色描边。
 * 画在 QuizScreen 的 Box 里，盖住整个页面；点遮罩或关闭按钮调用 [onDismiss]。
 *
 * @param answerMap 题目 id -> 所选选项下标，与 QuizUiState.answers 相同。
 * @param onQuestionClick 参数是题目在 [questions] 中的下标。
 */
@Composable
fun QuestionIndexSheet(
    questions: List<QuizQuestion>,
    currentIndex: Int,
    answerMap: Map<Int, Int>,
    onQuestionClick: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    // The scrim's click has no indication, so a tap outside the panel dismisses without a ripple
    // across the screen. BottomCenter pins the panel to the bottom edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.4f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss
            ),
        contentAlignment = Alignment.BottomCenter
    ) {
        // clip comes before background, so the panel's fill follows the rounded top corners.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .background(BgPrimary)
                // Swallows taps on the sheet itself so they don't reach the scrim.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                )
                .padding(16.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "题目列表",
                    color = TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // The close button sends the same dismiss as a tap on the scrim.
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Default.Close, contentDescription = "关闭", tint = TextPrimary)
                }
            }
            // Six fixed columns put 30 questions in five rows. heightIn caps the grid at 360 dp,
            // and a longer list scrolls inside the panel.
            LazyVerticalGrid(
                columns = GridCells.Fixed(6),
                modifier = Modifier.heightIn(max = 360.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Cells are keyed by question id, so ids must be unique in the list, because the
                // lazy grid rejects duplicate keys. The answered check goes by id, while the
                // current marker and the click go by position.
                itemsIndexed(questions, key = { _, q -> q.id }) { index, question ->
                    val answered = answerMap.containsKey(question.id)
                    // aspectRatio(1f) keeps each cell square at the column width. For cells that
                    // are not current, a zero-width transparent border leaves the outline
                    // unmarked.
                    Box(
                        modifier = Modifier
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(8.dp))
                            .background(if (answered) AnsweredGreen else surfaceWarm)
                            .border(
                                width = if (index == currentIndex) 2.dp else 0.dp,
                                color = if (index == currentIndex) Accent else Color.Transparent,
                                shape = RoundedCornerShape(8.dp)
                            )
                            .clickable { onQuestionClick(index) },
                        contentAlignment = Alignment.Center
                    ) {
                        // Labels start at 1, so index 0 shows 1.
                        Text(
                            text = "${index + 1}",
                            color = if (answered) Color.White else TextPrimary,
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }
    }
}
