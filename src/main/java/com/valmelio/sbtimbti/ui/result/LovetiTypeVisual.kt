/*
 * Bundles one type's drawable id with its colours, and surface defaults to 72% opaque white.
 */
package com.valmelio.sbtimbti.ui.result

import androidx.compose.ui.graphics.Color

data class LovetiTypeVisual(
    val illustrationRes: Int,
    val bgTop: Color,
    val bgBottom: Color,
    val accent: Color,
    val surface: Color = Color.White.copy(alpha = 0.72f),
)
