package com.valmelio.sbtimbti.ui.result

/**
 * Holds colours as raw Int values, unlike LovetiTypeVisual; private to this file.
 */
private data class PersonalityPalette(
    val bgTop: Int,
    val bgBottom: Int,
    val accent: Int,
)
