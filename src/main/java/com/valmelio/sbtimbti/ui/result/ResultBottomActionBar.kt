/*
 * Supplies two pieces for the bottom of a result page: an action bar with an outlined share button
 * and a filled save button, both tinted with the caller's accent colour, and a centred disclaimer
 * line. Neither composable acts on its own; taps go straight to the callbacks passed in.
 */
package com.valmelio.sbtimbti.ui.result

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valmelio.sbtimbti.ui.theme.TextTertiary

/**
 * 结果页底部操作栏：分享结果图 + 保存到档案，按钮颜色跟随结果的强调色。
 */
@Composable
internal fun ResultBottomActionBar(
    accent: Color,
    onSave: () -> Unit,
    onShare: () -> Unit
) {
    // Nearly opaque white with a shadow sets the bar apart from whatever is drawn beneath it.
    Surface(color = Color.White.copy(alpha = 0.96f), shadowElevation = 8.dp) {
        // navigationBarsPadding is applied inside the surface, so the white fills behind the
        // system navigation bar while the buttons sit above it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Equal weights split the width evenly between the two 48 dp buttons, with share on
            // the left and save on the right; the outlined button takes the accent only for its
            // border and text.
            OutlinedButton(
                onClick = onShare,
                modifier = Modifier.weight(1f).height(48.dp),
                border = BorderStroke(1.dp, accent),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = accent)
            ) {
                Text("分享结果图", fontWeight = FontWeight.Bold)
            }
            // The save button is filled with the accent and carries white text, which makes it the
            // stronger of the two actions.
            Button(
                onClick = onSave,
                modifier = Modifier.weight(1f).height(48.dp),
                colors = ButtonDefaults.buttonColors(containerColor = accent, contentColor = Color.White)
            ) {
                Text("保存到档案", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** 报告末尾的参考声明。 */
@Composable
internal fun ResultReferenceFooter() {
    // Small, centred text in the tertiary colour keeps the disclaimer low-key at the foot of the
    // report.
    Text(
        text = "测试结果仅供娱乐与自我探索参考，不构成专业心理评估或诊断。",
        fontSize = 11.sp,
        lineHeight = 17.sp,
        color = TextTertiary,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 16.dp)
    )
}
