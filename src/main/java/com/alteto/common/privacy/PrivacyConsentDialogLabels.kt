/*
 * Holds four composable RowScope lambdas that each render one localized string resource as button
 * or link text; only the agree label sets a font weight, bold.
 */
package com.alteto.common.privacy

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.alteto.common.R

// Shared TextButton contents of the privacy consent dialog.
internal object PrivacyConsentDialogLabels {

    /**
     * Kept as a val in an object, so every caller reuses the same lambda instance instead of
     * creating a new one per call.
     */
    internal val userAgreementLink: (@Composable RowScope.() -> Unit) = @Composable {
        Text(stringResource(R.string.common_privacy_link_user))
    }

    internal val privacyPolicyLink: (@Composable RowScope.() -> Unit) = @Composable {
        Text(stringResource(R.string.common_privacy_link_privacy))
    }

    internal val disagreeButton: (@Composable RowScope.() -> Unit) = @Composable {
        Text(stringResource(R.string.common_privacy_btn_disagree))
    }

    /**
     * Bold weight sets the agree action apart from the other three labels, which use the default
     * weight.
     */
    internal val agreeButton: (@Composable RowScope.() -> Unit) = @Composable {
        Text(
            text = stringResource(R.string.common_privacy_btn_agree),
            fontWeight = FontWeight.Bold
        )
    }
}
