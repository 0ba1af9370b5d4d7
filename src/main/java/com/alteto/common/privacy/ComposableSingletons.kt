package com.alteto.common.privacy

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.alteto.common.R

// Shared TextButton contents of the privacy consent dialog.
internal object `ComposableSingletons$PrivacyConsentDialogKt` {

    /**
     * Held in a singleton so each recomposition reuses the same lambda instance. Only text differs
     * between the four.
     */
    internal val `lambda-1`: (@Composable RowScope.() -> Unit) = @Composable { RowScope: RowScope ->
        Text(stringResource(R.string.common_privacy_link_user))
    }

    /**
     * Label for the privacy policy link.
     */
    internal val `lambda-2`: (@Composable RowScope.() -> Unit) = @Composable { RowScope: RowScope ->
        Text(stringResource(R.string.common_privacy_link_privacy))
    }

    /**
     * Label for the disagree button.
     */
    internal val `lambda-3`: (@Composable RowScope.() -> Unit) = @Composable { RowScope: RowScope ->
        Text(stringResource(R.string.common_privacy_btn_disagree))
    }

    /**
     * Only the agree label is bold.
     */
    internal val `lambda-4`: (@Composable RowScope.() -> Unit) = @Composable { RowScope: RowScope ->
        Text(
            text = stringResource(R.string.common_privacy_btn_agree),
            fontWeight = FontWeight.Bold
        )
    }
}
