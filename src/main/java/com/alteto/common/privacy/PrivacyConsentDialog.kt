/*
 * Shows a consent dialog that stays up until the user agrees. The agree path stores acceptance,
 * hides the dialog through local state and then notifies the caller. Disagree only calls the
 * caller's handler and leaves the dialog on screen. The protocol links pass a ProtocolType to the
 * caller, which decides how to open the document.
 */
package com.alteto.common.privacy

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.alteto.common.R

/**
 * 首次启动隐私协议弹窗：可打开《用户协议》《隐私政策》；
 * 同意时写入 [PrivacyConsentHelper.markAccepted] 并关闭弹窗，拒绝交给 [onDisagree]。
 * 只能通过按钮关闭（点外部/返回键不关闭）。
 */
@Composable
fun PrivacyConsentDialog(
    onOpenProtocol: (ProtocolType) -> Unit,
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
) {
    val context = LocalContext.current
    // visible lives only in remembered composition state, so it resets to true if this composable
    // leaves and re-enters composition; acceptance persists only through markAccepted.
    var visible by remember { mutableStateOf(true) }
    // After agreeing, the early return emits nothing, so the dialog disappears even if the caller
    // keeps invoking this composable.
    if (!visible) return

    // In the confirm handler, acceptance is written before visible is cleared and before onAgree
    // runs, so any code reacting to onAgree already sees the stored consent.
    AlertDialog(
        onDismissRequest = {},
        title = { Text(stringResource(R.string.common_privacy_title)) },
        text = {
            Column {
                Text(stringResource(R.string.common_privacy_message))
                Spacer(Modifier.height(8.dp))
                Row {
                    // Opening a protocol neither closes the dialog nor changes its state.
                    TextButton(
                        onClick = { onOpenProtocol(ProtocolType.UserAgreement) },
                        content = PrivacyConsentDialogLabels.userAgreementLink
                    )
                    TextButton(
                        onClick = { onOpenProtocol(ProtocolType.PrivacyPolicy) },
                        content = PrivacyConsentDialogLabels.privacyPolicyLink
                    )
                }
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDisagree,
                content = PrivacyConsentDialogLabels.disagreeButton
            )
        },
        confirmButton = {
            TextButton(
                onClick = {
                    PrivacyConsentHelper.markAccepted(context)
                    visible = false
                    onAgree()
                },
                content = PrivacyConsentDialogLabels.agreeButton
            )
        },
    )
}
