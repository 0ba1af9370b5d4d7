/*
 * Two-button confirmation dialog that places its message in the text slot and has no title.
 * Cancel, outside taps and back presses all call onDismiss.
 */
package com.valmelio.sbtimbti.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.valmelio.sbtimbti.ui.theme.Accent
import com.valmelio.sbtimbti.ui.theme.BgPrimary
import com.valmelio.sbtimbti.ui.theme.TextPrimary
import com.valmelio.sbtimbti.ui.theme.TextSecondary
import com.valmelio.sbtimbti.ui.theme.TextTertiary

/**
 * 答题页确认弹窗（退出确认、查看结果确认）。
 * confirmEnabled 为 false 时确认按钮不可点（例如激励视频加载中）。
 */
@Composable
fun QuizConfirmDialog(
    title: String,
    confirmText: String = "确认",
    confirmEnabled: Boolean = true,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Outside taps and back presses call onDismiss, so they cancel the dialog even while the
    // confirm button is disabled.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = BgPrimary,
        text = { Text(title, color = TextPrimary, fontSize = 16.sp) },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = confirmEnabled) {
                // The color is chosen by hand because an explicit text color overrides the
                // button's own disabled tint, so TextTertiary is what signals the disabled state.
                Text(confirmText, color = if (confirmEnabled) Accent else TextTertiary)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("取消", color = TextSecondary)
            }
        },
    )
}
