/*
 * Renders text with a style and a color that the caller must always supply, since neither has a
 * default.
 */
package com.valmelio.sbtimbti.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** 以给定样式与颜色显示文字 */
@Composable
fun AppText(
    text: String,
    style: TextStyle,
    color: Color,
) {
    Text(text = text, style = style, color = color)
}
