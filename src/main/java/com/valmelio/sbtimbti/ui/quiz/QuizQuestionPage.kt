/*
 * Shows one quiz question as a centered bold title over one selectable OptionRow per option,
 * inside a column that scrolls vertically. The caller owns the selection: it passes in the
 * question and the selected index, and gets taps back through onSelectOption. A null question
 * gives an empty title and no rows.
 */
package com.valmelio.sbtimbti.ui.quiz

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valmelio.sbtimbti.model.QuizQuestion
import com.valmelio.sbtimbti.ui.components.OptionRow
import com.valmelio.sbtimbti.ui.theme.TextPrimary

@Composable
fun QuizQuestionPage(
    question: QuizQuestion?,
    selectedIndex: Int?,
    onSelectOption: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Scroll is applied before padding, so the padding sits inside the scrolled content and moves
    // with it rather than staying fixed around the viewport.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = question?.text.orEmpty(),
            color = TextPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 26.sp
        )

        Spacer(modifier = Modifier.height(32.dp))

        // The selected index and the value passed to onSelectOption are both positions in options,
        // not option ids. For example, tapping the third option reports 2.
        question?.options?.forEachIndexed { index, option ->
            OptionRow(
                text = option.text,
                selected = selectedIndex == index,
                onClick = { onSelectOption(index) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp)
            )
        }
    }
}
