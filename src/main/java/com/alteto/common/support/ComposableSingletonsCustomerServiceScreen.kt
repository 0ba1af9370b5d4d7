package com.alteto.common.support

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object `ComposableSingletons$CustomerServiceScreenKt` {
    /**
     * The RowScope receiver means this only fits a row-scoped content slot.
     */
    internal val `lambda-1`: @Composable RowScope.() -> Unit = @Composable {
        Text("点击重试")
    }
}
