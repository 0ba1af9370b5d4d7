/*
 * Holds a composable retry label whose RowScope receiver lets it fill a row-shaped content slot.
 */
package com.alteto.common.support

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object CustomerServiceScreenLabels {
    internal val retryButton: @Composable RowScope.() -> Unit = @Composable {
        Text("点击重试")
    }
}
