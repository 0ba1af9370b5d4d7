/*
 * Renders one answer choice as a single Text whose box is built by its modifier chain. The
 * selected flag switches text color, weight, fill and border together.
 */
package com.valmelio.sbtimbti.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valmelio.sbtimbti.ui.theme.Accent
import com.valmelio.sbtimbti.ui.theme.Divider
import com.valmelio.sbtimbti.ui.theme.PrimaryLight
import com.valmelio.sbtimbti.ui.theme.TextPrimary

/** 答题选项行：选中时描边与底色使用主题强调色 */
@Composable
fun OptionRow(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One shape is shared by the clip and the border, so the fill, the click ripple and the
    // outline all round the same corners.
    val shape = RoundedCornerShape(12.dp)
    // The modifier order matters. clip comes before background and clickable so that both stay
    // inside the rounded corners, and padding comes last so the padded area is filled and
    // tappable.
    Text(
        text = text,
        color = if (selected) Accent else TextPrimary,
        fontSize = 15.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        lineHeight = 21.sp,
        modifier = modifier
            .clip(shape)
            .background(if (selected) PrimaryLight else Color.White)
            .border(width = 1.dp, color = if (selected) Accent else Divider, shape = shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
    )
}
