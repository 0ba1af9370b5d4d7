/*
 * Draws a 1 dp horizontal rule in the theme's divider colour, used between rows of a list.
 */
package com.valmelio.sbtimbti.ui.components

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.valmelio.sbtimbti.ui.theme.dividerColor

/** 通栏分割线 */
@Composable
fun ScreenDivider() {
    HorizontalDivider(thickness = 1.dp, color = dividerColor)
}
