/*
 * Provides two composable hints, one for a problem or suggestion and one for a reply email, each
 * rendering fixed Chinese text at 14sp.
 */
package com.alteto.common.support

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

object FeedbackScreenPlaceholders {
    internal val contentPlaceholder: @Composable () -> Unit = @Composable {
        Text(
            "请填写您遇到的问题或建议...", fontSize = 14.sp
        )
    }

    internal val emailPlaceholder: @Composable () -> Unit = @Composable {
        Text(
            "请填写您的联系邮箱，方便我们回复您", fontSize = 14.sp
        )
    }
}
