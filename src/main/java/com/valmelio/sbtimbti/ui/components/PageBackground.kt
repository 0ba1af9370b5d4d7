/*
 * A Box that paints the primary page color behind its content, applying the caller's modifier
 * first and the background after it.
 */
package com.valmelio.sbtimbti.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valmelio.sbtimbti.ui.theme.BgPrimary

/** 页面统一底色容器 */
@Composable
fun PageBackground(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(modifier = modifier.background(BgPrimary), content = content)
}
