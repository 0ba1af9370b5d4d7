package com.valmelio.sbtimbti.ui.result

/**
 * Holds colours as raw Int values, unlike LovetiTypeVisual.
 */
internal data class PersonalityPalette(
    val bgTop: Int,
    val bgBottom: Int,
    val accent: Int,
)
