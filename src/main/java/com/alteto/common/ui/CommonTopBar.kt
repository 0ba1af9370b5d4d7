/*
 * Draws a top bar that sits below the status bar, with a back icon pinned to the start edge and
 * the title centered across the full width.
 */
package com.alteto.common.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 通用顶部栏：左侧返回按钮 + 居中标题。
 */
@Composable
fun CommonTopBar(title: String, onBack: () -> Unit) {
    // statusBarsPadding comes before height, so the 56.dp applies to the bar itself and the status
    // bar inset is added above it rather than eating into it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(56.dp)
    ) {
        // The auto-mirrored arrow flips in right-to-left layouts, and CenterStart follows the
        // layout direction as well.
        IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
        }
        // The title is centered on the whole Box rather than on the space beside the button, so it
        // stays at the exact middle whatever the icon's width.
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
